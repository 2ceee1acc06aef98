/*
 * Exercises ExplorerActivity as a drill-down through the CP1 programme. Each screen is a
 * RecyclerView of cards, and clicking a card yields the intent for the next screen, which the test
 * then launches itself. ecran flattens the title and each card's badge, title, percentage and lock
 * state into text. voir waits through ClasseInstallee.attendre until that text matches, because
 * cards fill in asynchronously. clic returns the intent a click started, or null. The first test
 * starts from a pupil on the home screen, with progress and locks; the second starts from the
 * class list, with no pupil and nothing locked.
 */
package com.obvevex.kamalpha.ui.procesus;

import static com.obvevex.kamalpha.ClasseInstallee.attendre;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obvevex.kamalpha.ClasseInstallee;
import com.obvevex.kamalpha.MainActivity;
import com.obvevex.kamalpha.R;
import com.obvevex.kamalpha.models.ItemUserModel;
import com.obvevex.kamalpha.repository.ProgressRepository;
import com.obvevex.kamalpha.room.AppDatabase;
import com.obvevex.kamalpha.utils.Schema;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** L'explorateur de la classe CP1 : depuis un apprenant de l'accueil, et depuis la liste des classes. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class ExplorerActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void installer() throws Exception {
        // Each test installs the CP1 content before it runs.
        ClasseInstallee.installer(app);
    }

    @Test
    public void unApprenantParcourtSaClasseAvecSaProgression() throws Exception {
        // The pupil is inserted on a separate thread that is joined at once, because Room refuses
        // database access on the main thread by default.
        Thread ajout = new Thread(() -> AppDatabase.getInstance(app).itemUserDao()
                .insertUser(new ItemUserModel(0, "awa", null, "CP1", "Diallo", "Awa", "01/02/2019", 6)));
        ajout.start();
        ajout.join();
        Activity accueil = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView eleves = accueil.findViewById(R.id.recyclerView);
        // The home list loads asynchronously, so the test waits for the single pupil's card.
        attendre(() -> eleves.getChildCount() == 1);

        // Each level shows its title, then one card per child: programme, term, month, week.
        Activity niveau = explorer(clic(accueil, eleves, 0), "Programme CP1\n1er Premier trimestre 0%\n");
        niveau = explorer(clic(niveau, 0), "Premier trimestre\nFEV Février 0%\n");
        niveau = explorer(clic(niveau, 0), "Février\nS1 Semaine 1 0%\n");
        niveau = explorer(clic(niveau, 0), "Semaine 1\n🦁 Conte : Le lion 0%\nMER Mercredi 0%\n");
        // A tale card carries the tale itself in the CONTE extra instead of opening another
        // explorer level.
        assertEquals("conte-lion", ((Schema.Conte) clic(niveau, 0).getSerializableExtra("CONTE")).getId());
        ActivityController<ExplorerActivity> jour = Robolectric.buildActivity(ExplorerActivity.class, clic(niveau, 1)).setup();
        // For this pupil, Mathématiques is shown locked next to Lecture.
        voir(jour.get(), "Mercredi\n📖 Lecture 0%\n🔢 Mathématiques 0% verrouillé\n");
        // A locked card starts no screen and shows a toast instead.
        assertNull(clic(jour.get(), 1));
        assertEquals(app.getString(R.string.verrouille_toast), ShadowToast.getTextOfLatestToast());

        ActivityController<ExplorerActivity> module = Robolectric.buildActivity(ExplorerActivity.class, clic(jour.get(), 0)).setup();
        voir(module.get(), "Lecture\n📄 La lettre a 0%\n🎬 La vidéo du a 0% verrouillé\n🖼️ Les couleurs 0% verrouillé\n"
                + "✍️ Le quiz 0% verrouillé\n🏆 La page 0% verrouillé\n✍️ Le jeu H5P 0% verrouillé\n📄 La lettre b (bientôt) 0%\n");
        // A leaf card passes its Activite in the ACTIVITE extra.
        assertEquals("texte", ((Schema.Activite) clic(module.get(), 0).getSerializableExtra("ACTIVITE")).getId());

        // au retour sur l'écran, la progression est relue
        ProgressRepository.getInstance().recordCompletion(app, 1, "CP1", "texte", "cours_texte");
        ProgressRepository.getInstance().recordCompletion(app, 1, "CP1", "video", "cours_video");
        // Pausing and resuming makes the screen read progress again: both completed activities now
        // show 100%, and Les couleurs, the next card, is unlocked.
        module.pause().resume();
        voir(module.get(), "Lecture\n📄 La lettre a 100%\n🎬 La vidéo du a 100%\n🖼️ Les couleurs 0%\n"
                + "✍️ Le quiz 0% verrouillé\n🏆 La page 0% verrouillé\n✍️ Le jeu H5P 0% verrouillé\n📄 La lettre b (bientôt) 0%\n");
        // Card 2, the slideshow, opens DiaporamaActivity, and card 6, the upcoming lesson, opens
        // LearningActivity.
        assertEquals(DiaporamaActivity.class.getName(), clic(module.get(), 2).getComponent().getClassName());
        assertEquals(LearningActivity.class.getName(), clic(module.get(), 6).getComponent().getClassName());
        jour.pause().resume();
        // Going back up a level, the day screen also reloads and shows Lecture's progress from the
        // two completions.
        voir(jour.get(), "Mercredi\n📖 Lecture 33%\n🔢 Mathématiques 0% verrouillé\n");
    }

    @Test
    public void laListeDesClassesOuvreLExplorateurDeChacune() throws Exception {
        Activity liste = Robolectric.buildActivity(ListClasseActivity.class).setup().get();
        RecyclerView classes = liste.findViewById(R.id.recycler_view);
        String[] codes = {"CP1", "CP2", "CE1", "CE2", "CM1", "CM2"};
        // All six classes fit on screen, so each one has a child view to click.
        assertEquals(6, classes.getChildCount());
        Intent intent = null;
        // The clicks run from last to first, so after the loop intent holds the one for CP1.
        for (int i = 5; i >= 0; i--) {
            intent = clic(liste, classes, i);
            assertEquals(ExplorerActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(codes[i], intent.getStringExtra("CLASSE"));
            // When opened from the class list, the explorer receives no pupil.
            assertFalse(intent.hasExtra("ELEVE_ID"));
        }
        // sans apprenant, rien n'est verrouillé
        Activity mercredi = explorer(intent.putExtra("PATH", new int[]{0, 0, 0, 0}), "Mercredi\n📖 Lecture 0%\n🔢 Mathématiques 0%\n");
        // Without a pupil, Mathématiques opens instead of showing the lock toast.
        explorer(clic(mercredi, 1), "Mathématiques\n📄 Compter 0%\n");
    }

    private Activity explorer(Intent intent, String attendu) throws InterruptedException {
        Activity activity = Robolectric.buildActivity(ExplorerActivity.class, intent).setup().get();
        voir(activity, attendu);
        return activity;
    }

    /** Le titre puis chaque carte : pastille, titre, pourcentage et verrou. */
    private static void voir(Activity activity, String attendu) throws InterruptedException {
        attendre(() -> attendu.equals(ecran(activity)));
    }

    private static String ecran(Activity activity) {
        RecyclerView liste = activity.findViewById(R.id.recycler_view);
        StringBuilder texte = new StringBuilder(activity.getTitle()).append('\n');
        for (int i = 0; i < liste.getChildCount(); i++) {
            View carte = liste.getChildAt(i);
            for (int id : new int[]{R.id.item_badge, R.id.item_center_text, R.id.item_top_right_text}) {
                // Badge and title are each followed by a space; the percentage is not.
                texte.append(((TextView) carte.findViewById(id)).getText()).append(id == R.id.item_top_right_text ? "" : " ");
            }
            // A card counts as locked when its content description equals the voix_verrouille
            // string.
            boolean verrou = activity.getString(R.string.voix_verrouille).equals(String.valueOf(carte.getContentDescription()));
            texte.append(verrou ? " verrouillé\n" : "\n");
        }
        return texte.toString();
    }

    private static Intent clic(Activity activity, int carte) {
        // This form uses the explorer's recycler_view; the home screen passes its own list to the
        // three-argument form.
        return clic(activity, activity.findViewById(R.id.recycler_view), carte);
    }

    /** Touche une carte, laisse finir son rebond et renvoie l'écran ouvert (null : aucun). */
    private static Intent clic(Activity activity, RecyclerView liste, int carte) {
        liste.getChildAt(carte).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        // The next started activity is taken off the queue, so each call sees only the screen its
        // own click opened.
        return shadowOf(activity).getNextStartedActivity();
    }
}
