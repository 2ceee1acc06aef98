/*
 * Room entity for one student's progress row on one activity. The unique index on (eleveId,
 * activiteId) allows at most one row per pair, which ProgressRepository updates in place. statut
 * holds one of the three constants, and isCompleted treats "termine" and "reussi" as done.
 */
package com.obvevex.kamalpha.models;

import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

@Entity(tableName = "progression",
        indices = {@Index(value = {"eleveId", "activiteId"}, unique = true)})
public class ProgressionEntity {

    public static final String STATUT_TERMINE = "termine";
    public static final String STATUT_REUSSI = "reussi";
    public static final String STATUT_ECHOUE = "echoue";

    // When id is 0, Room assigns the next rowid on insert.
    @PrimaryKey(autoGenerate = true)
    private int id;

    private int eleveId;
    private String classe;
    private String activiteId;
    private String type;
    private String statut;
    // Nullable Doubles stored as nullable REAL columns; ProgressRepository.recordCompletion writes
    // null for both.
    private Double score;
    private Double bareme;
    private int tentatives;
    // Filled by ProgressRepository with System.currentTimeMillis() at each save.
    private long updatedAt;

    public ProgressionEntity(int eleveId, String classe, String activiteId, String type,
                             String statut, Double score, Double bareme, int tentatives,
                             long updatedAt) {
        this.eleveId = eleveId;
        this.classe = classe;
        this.activiteId = activiteId;
        this.type = type;
        this.statut = statut;
        this.score = score;
        this.bareme = bareme;
        this.tentatives = tentatives;
        this.updatedAt = updatedAt;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getEleveId() {
        return eleveId;
    }

    public String getClasse() {
        return classe;
    }

    public String getActiviteId() {
        return activiteId;
    }

    public String getType() {
        return type;
    }

    public String getStatut() {
        return statut;
    }

    public Double getScore() {
        return score;
    }

    public Double getBareme() {
        return bareme;
    }

    public int getTentatives() {
        return tentatives;
    }

    public long getUpdatedAt() {
        return updatedAt;
    }

    // Returns false for "echoue" and for a null statut; ProgressRepository uses it to keep a
    // completed row from dropping back to failed.
    public boolean isCompleted() {
        return STATUT_TERMINE.equals(statut) || STATUT_REUSSI.equals(statut);
    }
}
