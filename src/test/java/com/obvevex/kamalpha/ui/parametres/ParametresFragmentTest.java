/*
 * Checks two things about the voice setting: the switch keeps its state across restarts, and the
 * test button speaks only while the switch is on. ouvrirParametres simulates a fresh start each
 * time: it resets the voice through VoixTest, builds MainActivity, opens the settings entry of the
 * drawer menu, and lets virtual time run. The test opens the screen twice and flips the switch in
 * between. After each opening it takes the engine from VoixTest.moteurPret, because every restart
 * creates a new one.
 */
package com.obvevex.kamalpha.ui.parametres;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.obvevex.kamalpha.MainActivity;
import com.obvevex.kamalpha.R;
import com.obvevex.kamalpha.voix.VoixTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.time.Duration;
import java.util.Collections;

/** Les paramètres : l'interrupteur de la voix, gardé d'un démarrage à l'autre, et son essai. */
@RunWith(RobolectricTestRunner.class)
public class ParametresFragmentTest {

    private static MainActivity ouvrirParametres() throws Exception {
        // Un nouveau démarrage : une voix neuve, qui relit le réglage gardé
        VoixTest.nouvelleVoix();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The menu action is fired directly instead of tapping the drawer, and it opens the
        // settings destination.
        activity.<NavigationView>findViewById(R.id.nav_view)
                .getMenu().performIdentifierAction(R.id.nav_parametres, 0);
        attendre();
        return activity;
    }

    private static void attendre() {
        // 1.5 s of virtual time on the main looper runs the navigation and any posted speech; no
        // real time passes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
    }

    @Test
    public void lInterrupteurGardeLEtatDeLaVoixEtLEssaiParleSeulementAllume() throws Exception {
        MainActivity activity = ouvrirParametres();
        ShadowTextToSpeech moteur = VoixTest.moteurPret();
        SwitchMaterial interrupteur = activity.findViewById(R.id.switch_voix);
        // On this first opening the voice starts switched on.
        assertTrue(interrupteur.isChecked());
        activity.findViewById(R.id.button_tester_voix).performClick();
        attendre();
        assertEquals(activity.getString(R.string.voix_test_phrase), moteur.getLastSpokenText());
        // The click turns the voice off, and the second opening must read this saved state back.
        interrupteur.performClick();

        activity = ouvrirParametres();
        // This fetches the engine of the new voice, since the one above belongs to the previous
        // start.
        moteur = VoixTest.moteurPret();
        assertFalse(activity.<SwitchMaterial>findViewById(R.id.switch_voix).isChecked());
        View bouton = activity.findViewById(R.id.button_tester_voix);
        bouton.performClick();
        attendre();
        // Rien que le message muet qui prépare le moteur
        assertEquals(Collections.singletonList("a"), moteur.getSpokenTextList());
    }
}
