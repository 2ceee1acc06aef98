/*
 * Runs DiaporamaActivity on the installed CP1 class for pupil 1, driving time through the main
 * looper's virtual clock. voir advances time, then compares a one-line snapshot of the screen
 * (title, position, narration and pause button label) with the expected text. toucher clicks a
 * button and takes that snapshot 400 ms later. The first test covers automatic advance, going
 * back, pausing, the end panel and the recorded completion. The second passes activities whose
 * slideshow file is missing or empty and expects a toast and a closing activity.
 */
package com.obvevex.kamalpha.ui.procesus;

import static com.obvevex.kamalpha.ClasseInstallee.activite;
import static com.obvevex.kamalpha.ClasseInstallee.progression;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obvevex.kamalpha.ClasseInstallee;
import com.obvevex.kamalpha.R;
import com.obvevex.kamalpha.utils.Schema;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Le diaporama « Les couleurs » (Orange, Bleu) de la classe CP1, pour l'élève 1. */
@RunWith(RobolectricTestRunner.class)
public class DiaporamaActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void installer() throws Exception {
        // Each test starts by installing the CP1 content, which activite and progression then
        // read.
        ClasseInstallee.installer(app);
    }

    @Test
    public void leDiaporamaSeDerouleSeMetEnPauseEtEnregistreSaFinUneFois() throws Exception {
        Activity diaporama = lancer(activite(app, "diapo"));
        // After 1 s the first slide plays, so the button offers "Pause".
        voir(diaporama, 1000, "Les couleurs 1 / 2 Orange Pause");
        assertNotNull(((ImageView) diaporama.findViewById(R.id.image_diapo)).getDrawable());
        voir(diaporama, 4000, "Les couleurs 2 / 2 Bleu Pause"); // la narration dite, la suivante vient seule
        toucher(diaporama, R.id.button_precedent, "Les couleurs 1 / 2 Orange Pause");
        // Pausing turns the label into "Lecture", and 10 s later the slide has not moved, so the
        // timer really stopped.
        toucher(diaporama, R.id.button_pause, "Les couleurs 1 / 2 Orange Lecture");
        voir(diaporama, 10000, "Les couleurs 1 / 2 Orange Lecture");
        toucher(diaporama, R.id.button_pause, "Les couleurs 1 / 2 Orange Pause");
        // Resuming restarts the timer, and 4 s later the second slide shows again.
        voir(diaporama, 4000, "Les couleurs 2 / 2 Bleu Pause");
        View fin = diaporama.findViewById(R.id.panneau_fin);
        // On the last slide, "next" keeps the slide as it is and brings up the end panel.
        toucher(diaporama, R.id.button_suivant, "Les couleurs 2 / 2 Bleu Pause");
        assertEquals(View.VISIBLE, fin.getVisibility());
        toucher(diaporama, R.id.button_suivant, "Les couleurs 2 / 2 Bleu Pause");
        // The format keeps the state (%2$s) and the count (%5$d) of each entry: after two "next"
        // clicks on the last slide there is still a single completion.
        assertEquals("{diapo=termine x1}", progression(app, 1, "%2$s x%5$d"));
        // "Relire" goes back to slide 1 and hides the end panel again.
        toucher(diaporama, R.id.button_relire, "Les couleurs 1 / 2 Orange Pause");
        assertEquals(View.GONE, fin.getVisibility());
    }

    @Test
    public void unDiaporamaAbsentOuVideSeFerme() {
        for (String fichier : new String[]{"diapos/absent.json", "diapos/vide.json"}) {
            // Gson reads this JSON with unquoted keys and single quotes into an Activite whose
            // only content is the slideshow path.
            Activity diaporama = lancer(new Gson().fromJson("{contenu:{diaporama:'" + fichier + "'}}", Schema.Activite.class));
            // A missing file and an empty file give the same toast.
            assertEquals(app.getString(R.string.diapo_introuvable), ShadowToast.getTextOfLatestToast());
            assertTrue(diaporama.isFinishing());
        }
    }

    private Activity lancer(Schema.Activite activite) {
        // The extras carry the class code, the pupil id and the serialized activity.
        Intent intent = new Intent(app, DiaporamaActivity.class).putExtra("CLASSE", "CP1").putExtra("ELEVE_ID", 1).putExtra("ACTIVITE", activite);
        return Robolectric.buildActivity(DiaporamaActivity.class, intent).setup().get();
    }

    private static void toucher(Activity activity, int bouton, String attendu) {
        activity.findViewById(bouton).performClick();
        // 400 ms lets the click take effect before the snapshot is read.
        voir(activity, 400, attendu);
    }

    /** Après ce temps : le titre, la position, le texte de la diapositive et le bouton de pause. */
    private static void voir(Activity activity, long millis, String attendu) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        // The parts are joined with single spaces, so a failure shows the whole screen in one
        // line.
        StringBuilder ecran = new StringBuilder(activity.getTitle());
        for (int id : new int[]{R.id.text_position, R.id.text_narration, R.id.button_pause}) {
            ecran.append(' ').append(((TextView) activity.findViewById(id)).getText());
        }
        assertEquals(attendu, ecran.toString());
    }
}
