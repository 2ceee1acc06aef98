/*
 * Tests the voice assistant AssistantVocal and the touch reader LecteurDeTouchers, reading what
 * was spoken from ShadowTextToSpeech. Before each test the singleton is reset by reflection, so
 * each test works with a new voice and its own engine. Most tests make the engine ready at once
 * through moteurPret; one speaks before that to check how waiting text is handled. Delayed speech
 * is run by moving the main looper's clock with idleFor rather than by sleeping, except where the
 * test needs real elapsed time.
 */
package com.obvevex.kamalpha.voix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;


import com.google.android.material.navigation.NavigationView;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.obvevex.kamalpha.MainActivity;
import com.obvevex.kamalpha.R;
import com.obvevex.kamalpha.ui.procesus.LearningActivity;
import com.obvevex.kamalpha.ui.procesus.ListClasseActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;

/** La voix : ce qu'elle dit au toucher, à l'ouverture des écrans, à l'accueil, et ses règles. */
@RunWith(RobolectricTestRunner.class)
public class VoixTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** L'assistant est un singleton qui survivrait au test précédent : chaque test en crée un. */
    public static void nouvelleVoix() throws Exception {
        // Clearing the static field makes the next AssistantVocal.get build a new voice, which
        // voixPrete relies on to find a new engine as the last TextToSpeech instance.
        Field instance = AssistantVocal.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Rend prêt le moteur de la dernière voix créée et renvoie son ombre. */
    public static ShadowTextToSpeech moteurPret() {
        ShadowTextToSpeech moteur = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        // The voice only becomes ready through the listener it registered, so the test fires
        // SUCCESS itself.
        moteur.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        return moteur;
    }

    @Before
    public void voixNeuve() throws Exception {
        nouvelleVoix();
    }

    private ShadowTextToSpeech voixPrete() {
        AssistantVocal.get(context);
        return moteurPret();
    }

    private static void attendre(long ms) {
        // Moves the looper's clock forward and runs every task due in that span, so delayed speech
        // happens without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Un doigt posé au milieu de la vue, relevé {@code glisse} pixels plus bas, dans une fenêtre
     * placée 300 px sous le haut de l'écran (écran partagé) : les coordonnées brutes en tiennent compte.
     */
    private static void toucher(Activity activity, View vue, int glisse) {
        int[] xy = new int[2];
        vue.getLocationInWindow(xy);
        // Centre of the view in window coordinates.
        float x = xy[0] + vue.getWidth() / 2f, y = xy[1] + vue.getHeight() / 2f;
        View decor = activity.getWindow().getDecorView();
        // Each row holds the action, the event time in ms and a vertical shift; the move and the
        // release share the shift, so 0 is a tap and 200 a 200 px drag.
        int[][] gestes = {{MotionEvent.ACTION_DOWN, 0, 0}, {MotionEvent.ACTION_MOVE, 20, glisse}, {MotionEvent.ACTION_UP, 50, glisse}};
        for (int[] g : gestes) {
            // The event is created at its screen position, then shifted back into window
            // coordinates, so local and raw y differ by 300 px.
            MotionEvent geste = MotionEvent.obtain(0, g[1], g[0], x, y + 300 + g[2], 0);
            geste.offsetLocation(0, -300);
            decor.dispatchTouchEvent(geste);
        }
        attendre(10);
    }

    @Test
    public void unToucherDitLeLibelleEtUnGlissementRien() {
        ShadowTextToSpeech moteur = voixPrete();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Opens the settings screen from the drawer menu; the 2 s wait lets the screen settle and
        // speak before the touches.
        activity.<NavigationView>findViewById(R.id.nav_view)
                .getMenu().performIdentifierAction(R.id.nav_parametres, 0);
        attendre(2000);
        Button bouton = activity.findViewById(R.id.button_tester_voix);
        SwitchMaterial interrupteur = activity.findViewById(R.id.switch_voix);
        toucher(activity, bouton, 0);
        assertTrue(moteur.getSpokenTextList().contains("Tester la voix"));
        int dits = moteur.getSpokenTextList().size();
        toucher(activity, interrupteur, 200);
        // A drag must add nothing to the spoken list.
        assertEquals(dits, moteur.getSpokenTextList().size());
        toucher(activity, interrupteur, 0);
        assertEquals("Lire les textes à voix haute, désactivé", moteur.getLastSpokenText());
    }

    @Test
    public void leLibelleDUnElementTouche() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout ecran = new LinearLayout(activity);
        EditText champ = new EditText(activity);
        champ.setHint("Ton nom");
        // The field holds both a hint and typed text; its label is expected to be the hint, not
        // "Awa".
        champ.setText("Awa");
        LecteurDeTouchers.nePasLire(champ);
        SwitchMaterial interrupteur = new SwitchMaterial(activity);
        interrupteur.setText("Son");
        LinearLayout carte = new LinearLayout(activity);
        for (String texte : new String[]{"Quiz", "50 %", "12 questions", "Facile"}) {
            TextView vue = new TextView(activity);
            vue.setText(texte);
            carte.addView(vue);
        }
        ImageView image = new ImageView(activity);
        image.setContentDescription("Fermer");
        for (View vue : Arrays.asList(champ, interrupteur, carte, image)) ecran.addView(vue);
        activity.setContentView(ecran);

        assertEquals("Ton nom", LecteurDeTouchers.libelle(champ));
        // The switch's label adds "activé" while unchecked and "désactivé" once checked.
        assertEquals("Son, activé", LecteurDeTouchers.libelle(interrupteur));
        interrupteur.setChecked(true);
        assertEquals("Son, désactivé", LecteurDeTouchers.libelle(interrupteur));
        // Of the card's four texts only "Quiz" and "12 questions" are expected; "50 %" and
        // "Facile" are left out.
        assertEquals("Quiz, 12 questions", LecteurDeTouchers.libelle(carte));
        assertEquals("Fermer", LecteurDeTouchers.libelle(image));
    }

    @Test
    public void lAccueilPuisLeTitreDeChaqueEcranSaufTitreNonLu() {
        ShadowTextToSpeech moteur = voixPrete();
        // Registers a 600 ms duration for the bonjour sound so ShadowMediaPlayer can play it; the
        // welcome phrase must come only after it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context,
                        Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.bonjour)),
                new ShadowMediaPlayer.MediaInfo(600, 0));
        String phrase = context.getString(R.string.accueil_phrase);

        ActivityController<MainActivity> accueil = Robolectric.buildActivity(MainActivity.class).create();
        // Le son joue d'abord, la phrase suit
        assertFalse(moteur.getSpokenTextList().contains(phrase));
        accueil.start().resume().visible();
        // 1100 ms covers the 600 ms sound and the phrase that follows it.
        attendre(1100);
        assertEquals(Arrays.asList("a", "Accueil", phrase), moteur.getSpokenTextList());

        Robolectric.buildActivity(ListClasseActivity.class).setup();
        attendre(100);
        assertEquals("Les classes", moteur.getLastSpokenText());
        int dits = moteur.getSpokenTextList().size();
        Robolectric.buildActivity(LearningActivity.class).setup();
        attendre(1000);
        // Opening LearningActivity and waiting 1 s adds nothing, so its title is one that is not
        // read.
        assertEquals(dits, moteur.getSpokenTextList().size());
    }

    @Test
    public void lesSonsSontDitsCommeDesSonsEtLesTitresMuetsTus() {
        ShadowTextToSpeech moteur = voixPrete();
        AssistantVocal voix = AssistantVocal.get(context);

        voix.dire("Écoute le son b");
        voix.dire("Répète : é");
        voix.dire("b… d… p");
        // Each lone letter is spoken as its sound ("b" becomes "be"), and each sound is a separate
        // utterance from the text around it.
        assertEquals(Arrays.asList("a", "Écoute le son", "be", "Répète :", "é", "be", "de", "pe"),
                moteur.getSpokenTextList());

        voix.nePasDire(Arrays.asList("Jeux !", "Le loup"));
        voix.dire("Accueil, Jeux, Profil");
        // The test expects muted titles to match without their punctuation or case and without a
        // trailing "(bientôt)": "Jeux" and "Jeux (bientôt)" are dropped, and "le loup" says
        // nothing.
        assertEquals("Accueil, Profil", moteur.getLastSpokenText());
        voix.dire("Jeux (bientôt), Profil");
        assertEquals("Profil", moteur.getLastSpokenText());
        int avant = moteur.getSpokenTextList().size();
        voix.dire("le loup");
        assertEquals(avant, moteur.getSpokenTextList().size());
    }

    @Test
    public void unTexteRepeteEstDitUneFoisEtCeQuiAttendLeMoteurEstDitEnsuite() throws Exception {
        AssistantVocal voix = AssistantVocal.get(context);
        voix.dire("Perdu");
        voix.dire("Bonjour");
        ShadowTextToSpeech moteur = moteurPret();
        // Both texts are given before the engine is ready, and only the last, "Bonjour", is spoken
        // once it is.
        assertEquals(Arrays.asList("Bonjour"), moteur.getSpokenTextList());

        voix.direEnsuite("Bonjour");
        // The same text again right away is not repeated, even through direEnsuite.
        assertEquals(1, moteur.getSpokenTextList().size());
        // A real sleep, not looper time: after 850 ms of wall-clock time the same text is expected
        // to be spoken again.
        Thread.sleep(850);
        voix.dire("Bonjour");
        assertEquals(2, moteur.getSpokenTextList().size());
    }
}
