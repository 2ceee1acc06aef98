/*
 * Decides which schema activities are open and how complete a group is, from a progression map
 * keyed by activity id. The constructor flattens the schema in Trimestre, Mois, Semaine, Jour,
 * Module order. It ranks each ready activity and stores the rank of the first one not completed as
 * the frontier. ouverte, ouvert and pourcentage then answer from that state without walking the
 * schema again.
 */
package com.obvevex.kamalpha.utils;

import com.obvevex.kamalpha.models.ProgressionEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Parcours {

    private final Map<String, ProgressionEntity> progression;

    private final Map<String, Integer> rang = new HashMap<>();

    /**
     * Rank of the first ready activity that is not completed, or the number of ranked activities
     * when all are completed. Example: four ready activities with the first two done give 2, so
     * ranks 0 to 2 are open.
     */
    private int frontiere;

    public Parcours(Schema schema, Map<String, ProgressionEntity> progression) {

        this.progression = progression;
        List<Schema.Activite> toutes = new ArrayList<>();
        if (schema != null && schema.getTrimestres() != null) {
            for (Schema.Trimestre trimestre : schema.getTrimestres()) {
                toutes.addAll(activitesDe(trimestre));
            }
        }
        this.frontiere = -1;
        for (Schema.Activite activite : toutes) {

            if (!activite.isPret()) {
                continue;
            }

            // position is the number of ids ranked so far. A repeated id is put again at that
            // number without growing the map, so the next new id shares its rank.
            int position = rang.size();
            rang.put(activite.getId(), position);

            if (frontiere < 0 && !terminee(activite)) {
                frontiere = position;
            }
        }

        if (frontiere < 0) {
            frontiere = rang.size();
        }
    }

    public boolean terminee(Schema.Activite activite) {

        ProgressionEntity p = progression.get(activite.getId());
        return p != null && p.isCompleted();
    }

    public boolean ouverte(Schema.Activite activite) {

        Integer position = rang.get(activite.getId());
        // Ids missing from rang, such as activities that are not ready, count as open. Openness
        // depends only on rank: with rank 0 done, rank 1 not done and rank 2 done, the frontier is
        // 1 and rank 2 stays locked.
        return position == null || position <= frontiere;
    }

    /**
     * A list is open when its first ready activity is open. A list with no ready activity counts
     * as open.
     */
    public boolean ouvert(List<Schema.Activite> activites) {

        for (Schema.Activite activite : activites) {
            if (activite.isPret()) {
                return ouverte(activite);
            }
        }
        return true;
    }

    public int pourcentage(List<Schema.Activite> activites) {

        int totalPret = 0;
        int termine = 0;
        for (Schema.Activite activite : activites) {
            if (!activite.isPret()) {
                continue;
            }

            totalPret++;
            if (terminee(activite)) {
                termine++;
            }
        }
        // Integer division rounds down: 2 done out of 3 ready gives 66. A list with no ready
        // activity gives 0.
        return totalPret == 0 ? 0 : (termine * 100) / totalPret;
    }

    public static List<Schema.Activite> activitesDe(Schema.Trimestre trimestre) {
        List<Schema.Activite> toutes = new ArrayList<>();

        if (trimestre.getMois() != null) {
            for (Schema.Mois mois : trimestre.getMois()) {
                toutes.addAll(activitesDe(mois));
            }
        }

        return toutes;
    }

    public static List<Schema.Activite> activitesDe(Schema.Mois mois) {
        List<Schema.Activite> toutes = new ArrayList<>();

        if (mois.getSemaines() != null) {
            for (Schema.Semaine semaine : mois.getSemaines()) {
                toutes.addAll(activitesDe(semaine));
            }
        }

        return toutes;
    }

    public static List<Schema.Activite> activitesDe(Schema.Semaine semaine) {
        List<Schema.Activite> toutes = new ArrayList<>();

        if (semaine.getJours() != null) {
            for (Schema.Jour jour : semaine.getJours()) {
                toutes.addAll(activitesDe(jour));
            }
        }

        return toutes;
    }

    public static List<Schema.Activite> activitesDe(Schema.Jour jour) {
        List<Schema.Activite> toutes = new ArrayList<>();

        if (jour.getModules() != null) {
            for (Schema.Module module : jour.getModules()) {
                toutes.addAll(activitesDe(module));
            }
        }

        return toutes;
    }

    /**
     * Returns a new list in every case, so callers can add to it without changing the module's own
     * list. Each overload skips null child lists.
     */
    public static List<Schema.Activite> activitesDe(Schema.Module module) {
        return module.getActivites() == null
                ? new ArrayList<Schema.Activite>()
                : new ArrayList<Schema.Activite>(module.getActivites());
    }
}
