/*
 * Stores learner progress through ProgressRepository and reads it back with
 * ClasseInstallee.progression, formatted one line per activity. As the expected strings show, the
 * format arguments 2 to 5 give the status, the score, the maximum and the attempt count. The tests
 * check that each record adds an attempt and that a finished or passed activity keeps its status
 * after a later failing result.
 */
package com.obvevex.kamalpha.repository;

import static com.obvevex.kamalpha.ClasseInstallee.progression;
import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.obvevex.kamalpha.ClasseInstallee;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** La progression dans la base Room, par élève, classe et activité. */
@RunWith(RobolectricTestRunner.class)
public class ProgressRepositoryTest {

    /**
     * Positional format: the expected strings show argument 2 is the status, 3 and 4 are score and
     * maximum, and 5 is the number of attempts.
     */
    private static final String LIGNE = "%2$s %3$s/%4$s x%5$d";
    private final Application app = RuntimeEnvironment.getApplication();
    private ProgressRepository depot;

    @Before
    public void installer() throws Exception {
        // Class data is installed before each test, then the repository singleton is fetched.
        ClasseInstallee.installer(app);
        depot = ProgressRepository.getInstance();
    }

    @Test
    public void chaqueEnregistrementCompteUneTentativeEtRemplaceLaLigne() throws Exception {
        // Score 0 with 1.0 as the last argument reads echoue, while score 1 on the next call reads
        // reussi, so the second quiz record replaces the row and raises the count to x2.
        depot.recordResult(app, 1, "CP1", "quiz", "exercice", 0, 2.0, 1.0);
        assertEquals("{quiz=echoue 0.0/2.0 x1}", progression(app, 1, LIGNE));
        depot.recordResult(app, 1, "CP1", "quiz", "exercice", 1, 2.0, 1.0);
        // A null last argument on the examen row still yields termine with the score kept as
        // 3.0/5.0.
        depot.recordResult(app, 1, "CP1", "page", "examen", 3, 5.0, null);
        depot.recordCompletion(app, 1, "CP1", "texte", "cours_texte");
        depot.recordCompletion(app, 2, "CP1", "texte", "cours_texte");
        // The CE1 completion for learner 1 is expected not to appear in the CP1-based map below.
        depot.recordCompletion(app, 1, "CE1", "lire", "cours_texte");
        assertEquals("{page=termine 3.0/5.0 x1, quiz=reussi 1.0/2.0 x2, texte=termine null/null x1}", progression(app, 1, LIGNE));
        // Learner 2 sees only their own row, proving rows are kept apart per learner.
        assertEquals("{texte=termine null/null x1}", progression(app, 2, LIGNE));
    }

    @Test
    public void uneActiviteTermineeNeRedescendPasAEchoue() throws Exception {
        depot.recordResult(app, 1, "CP1", "quiz", "exercice", 2, 2.0, 1.0);
        // A score of 0 after a score of 2 leaves the row at reussi 2.0/2.0 but still counts the
        // attempt, giving x2.
        depot.recordResult(app, 1, "CP1", "quiz", "exercice", 0, 2.0, 1.0);
        depot.recordCompletion(app, 1, "CP1", "texte", "cours_texte");
        // A failing result on a completed activity keeps termine and its null scores and only
        // bumps the count to x2.
        depot.recordResult(app, 1, "CP1", "texte", "cours_texte", 0, 4.0, 2.0);
        assertEquals("{quiz=reussi 2.0/2.0 x2, texte=termine null/null x2}", progression(app, 1, LIGNE));
    }
}
