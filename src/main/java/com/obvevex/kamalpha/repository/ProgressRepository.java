package com.obvevex.kamalpha.repository;

import android.content.Context;

import com.obvevex.kamalpha.callback.DbCallback;
import com.obvevex.kamalpha.models.ProgressionEntity;
import com.obvevex.kamalpha.room.AppDatabase;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Dépôt local de la progression (Room).
 * Toutes les écritures se font hors du thread principal (executor mono-thread, FIFO).<br>
 * {@link #recordCompletion} / {@link #recordResult} lisent puis écrivent dans la MÊME tâche sur
 * l'executor mono-thread : une course lecture/écriture (deux scores terminant l'un après l'autre
 * lisant le même snapshot) y est impossible, et {@code tentatives} compte fiablement même les échecs.
 */
public class ProgressRepository {

    /**
     * Lazy singleton. getInstance is synchronized so two threads cannot each create an instance
     * with its own executor.
     */
    private static ProgressRepository instance;
    // Mono-thread : les tâches s'exécutent dans l'ordre d'envoi (FIFO), donc deux écritures pour le
    // même activiteId ne peuvent pas s'entrelacer (lecture de tentatives + écriture atomiques).
    private final ExecutorService executorService = Executors.newSingleThreadExecutor();

    private ProgressRepository() {
    }

    public static synchronized ProgressRepository getInstance() {
        if (instance == null) {
            instance = new ProgressRepository();
        }
        return instance;
    }

    /** Marque l'activité comme terminée (progression sans score). */
    public void recordCompletion(Context context, int eleveId, String classe, String activiteId, String type) {
        save(context, eleveId, classe, activiteId, type, ProgressionEntity.STATUT_TERMINE, null, null);
    }

    /**
     * Enregistre le résultat d'une activité notée. Sans seuil de réussite, l'activité
     * est simplement marquée terminée ; avec seuil, elle est réussie si le score l'atteint,
     * sinon échouée.
     */
    public void recordResult(Context context, int eleveId, String classe, String activiteId, String type,
                             double score, Double bareme, Double seuilReussite) {
        // The comparison is inclusive: score 10 with seuil 10 gives reussi, 9.5 gives echoue.
        // bareme is stored but plays no part in the status.
        String statut = (seuilReussite == null)
                ? ProgressionEntity.STATUT_TERMINE
                : (score >= seuilReussite ? ProgressionEntity.STATUT_REUSSI : ProgressionEntity.STATUT_ECHOUE);
        save(context, eleveId, classe, activiteId, type, statut, score, bareme);
    }

    private void save(Context context, int eleveId, String classe, String activiteId, String type,
                      String statut, Double score, Double bareme) {
        executorService.execute(() -> {
            // The task runs later on the executor thread, so the context passed in is held until
            // then.
            AppDatabase db = AppDatabase.getInstance(context);
            // Lecture + TOUTES les écritures dans la même tâche du mono-thread.
            ProgressionEntity existant = db.progressionDao().getForEleveAndActivite(eleveId, activiteId);
            // Every call counts as an attempt, including one whose status is kept below. The first
            // record gives 1.
            int tentatives = (existant != null ? existant.getTentatives() : 0) + 1;
            ProgressionEntity updated = new ProgressionEntity(eleveId, classe, activiteId, type, statut,
                    score, bareme, tentatives, System.currentTimeMillis());
            // Une activité déjà terminée ou réussie ne redescend pas à « échoué » : on conserve alors
            // le statut, le score et le barême existants, seules les tentatives sont mises à jour.
            if (existant != null && existant.isCompleted() && !updated.isCompleted()) {
                // type and classe come from the new call, not from the existing row.
                updated = new ProgressionEntity(eleveId, classe, activiteId, type,
                        existant.getStatut(), existant.getScore(), existant.getBareme(),
                        tentatives, System.currentTimeMillis());
            }
            // Written even when the old status is kept, so tentatives and updatedAt still advance.
            db.progressionDao().upsert(updated);
        });
    }

    /** Charge la progression complète d'un élève pour une classe : {@code activiteId -> ProgressionEntity}. */
    public void getProgress(Context context, int eleveId, String classe,
                            DbCallback<Map<String, ProgressionEntity>> callback) {
        // Queued on the same single thread as save, so it sees every write submitted before it.
        executorService.execute(() -> {
            try {
                AppDatabase db = AppDatabase.getInstance(context);
                List<ProgressionEntity> list = db.progressionDao().getForEleveAndClasse(eleveId, classe);
                Map<String, ProgressionEntity> map = new HashMap<>();
                for (ProgressionEntity entry : list) {
                    // activiteId is unique per eleveId, so each key maps to one row. A null
                    // activiteId becomes the HashMap null key.
                    map.put(entry.getActiviteId(), entry);
                }
                // The callback runs on the executor thread, not the main thread. UI work must be
                // posted by the caller.
                callback.onSuccess(map);
            } catch (Exception e) {
                callback.onFailure(e);
            }
        });
    }
}
