/*
 * Loads the CP1 sample schema from the test resources and builds the activity lists of the first
 * day of the first week, plus those of its first two modules, reading and maths. Progress is a map
 * of ProgressionEntity keyed by activity id. etat builds a new Parcours from the current map on
 * every call and renders every open activity and each percentage as one string, so each assertion
 * checks the whole state after one step.
 */
package com.obvevex.kamalpha.utils;

import static org.junit.Assert.assertEquals;

import com.obvevex.kamalpha.models.ProgressionEntity;

import org.junit.Test;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Déverrouillage et pourcentages sur la classe d'exemple CP1. */
public class ParcoursTest {

    /**
     * Instance fields are built again for each test method, so the progress map starts empty.
     */
    private final Schema schema = Schema.loadFromJsonFile(new File(getClass().getResource("/CP1/schema.json").getPath()));
    private final Schema.Jour mercredi = schema.getTrimestres().get(0).getMois().get(0).getSemaines().get(0).getJours().get(0);
    private final List<Schema.Activite> lecture = Parcours.activitesDe(mercredi.getModules().get(0));
    private final List<Schema.Activite> maths = Parcours.activitesDe(mercredi.getModules().get(1));
    private final Map<String, ProgressionEntity> progression = new HashMap<>();

    @Test
    public void seuleLaPremiereActiviteNonTermineeEstOuverteEtLesPourcentagesArrondissentEnDessous() {
        // texte, video, diapo, quiz, page, h5p, bientot (pas prête) ; puis compter
        assertEquals("ouvertes [texte, bientot], Lecture 0 %, Maths fermé 0 %, jour 0 %", etat());
        fait("texte", ProgressionEntity.STATUT_TERMINE);
        // The expected state shows a failed status neither counts as done nor opens the next
        // activity: Lecture is 1 of 6 countable, 16.67 rounded down to 16, and the day is 1 of 7,
        // 14.28 rounded down to 14.
        fait("video", ProgressionEntity.STATUT_ECHOUE);
        assertEquals("ouvertes [texte, video, bientot], Lecture 16 %, Maths fermé 0 %, jour 14 %", etat());
        // fait overwrites the earlier entry for the same id, and a passed status counts: 2 of 6
        // gives 33 %, and 2 of 7 gives 28 %.
        fait("video", ProgressionEntity.STATUT_REUSSI);
        assertEquals("ouvertes [texte, video, diapo, bientot], Lecture 33 %, Maths fermé 0 %, jour 28 %", etat());
        for (String id : new String[]{"diapo", "quiz", "page", "h5p"}) fait(id, ProgressionEntity.STATUT_TERMINE);
        // "bientot" is not ready and stays open without counting, so Lecture has 6 countable
        // activities; the day adds compter for 7, and 6 of 7 rounds down to 85 %.
        assertEquals("ouvertes [texte, video, diapo, quiz, page, h5p, bientot, compter], Lecture 100 %, "
                + "Maths ouvert 0 %, jour 85 %", etat());
        fait("compter", ProgressionEntity.STATUT_TERMINE);
        Parcours parcours = new Parcours(schema, progression);
        // Index 6 is the seventh activity, "bientot"; with nothing countable it is expected to be
        // open at 0 %.
        List<Schema.Activite> pasPrete = lecture.subList(6, 7);
        assertEquals("true 0", parcours.ouvert(pasPrete) + " " + parcours.pourcentage(pasPrete));
        assertEquals(100, parcours.pourcentage(Parcours.activitesDe(mercredi)));
    }

    private void fait(String id, String statut) {
        // Only the id and the status vary; every entry gets the same other arguments.
        progression.put(id, new ProgressionEntity(1, "CP1", id, "type", statut, null, null, 1, 0));
    }

    private String etat() {
        Parcours parcours = new Parcours(schema, progression);
        StringBuilder ouvertes = new StringBuilder();
        for (Schema.Activite a : Parcours.activitesDe(mercredi)) {
            if (parcours.ouverte(a)) ouvertes.append(ouvertes.length() == 0 ? "" : ", ").append(a.getId());
        }
        return "ouvertes [" + ouvertes + "], Lecture " + parcours.pourcentage(lecture) + " %, Maths "
                + (parcours.ouvert(maths) ? "ouvert " : "fermé ") + parcours.pourcentage(maths) + " %, jour "
                + parcours.pourcentage(Parcours.activitesDe(mercredi)) + " %";
    }
}
