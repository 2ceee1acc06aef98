/*
 * Declares the Room queries on the progression table. They fetch one row by eleveId and
 * activiteId, fetch the rows of one eleveId within one classe, and write a row, replacing it on
 * conflict. ProgressionDao_Impl carries out the SQL.
 */
package com.obvevex.kamalpha.room;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.obvevex.kamalpha.models.ProgressionEntity;

import java.util.List;

@Dao
public interface ProgressionDao {

    /**
     * Returns null when no row matches.
     */
    @Query("SELECT * FROM progression WHERE eleveId = :eleveId AND activiteId = :activiteId")
    ProgressionEntity getForEleveAndActivite(int eleveId, String activiteId);

    /**
     * Returns an empty list when the learner has no rows for that classe.
     */
    @Query("SELECT * FROM progression WHERE eleveId = :eleveId AND classe = :classe")
    List<ProgressionEntity> getForEleveAndClasse(int eleveId, String classe);

    /** Remplace la ligne du même (eleveId, activiteId) : l'index unique de la table. */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void upsert(ProgressionEntity progression);
}
