/*
 * Drives LicenseActivity for class CP1 under Robolectric, pointing it at a licence server through
 * the kamalpha.licences.url system property, which is set before the activity is opened. One test
 * starts a local Jetty server on a free port and checks three things: how the code field formats
 * input, the toast for a short code, and the refusal dialog. The other test targets a port where
 * nothing should answer and expects the connection-failure dialog. Both open the activity through
 * ouvrir. messageAttendu alternates looper idles with real sleeps, so work outside the main looper
 * can finish.
 */
package com.obvevex.kamalpha.ui.classe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.obvevex.kamalpha.R;

import java.nio.file.Path;

import org.eclipse.jetty.server.Server;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.Serveurs;

/** Activation of a class: the licence server's stand-in, started here, refuses every code. */
@RunWith(RobolectricTestRunner.class)
public class LicenseActivityTest {

    @Test
    public void leServeurRefuseLeCodeEtLeBoutonSeRallume() throws Exception {
        // Port 0 lets the server take any free port, and Serveurs.port reads back the one it got,
        // so the URL can only be built after the start.
        Server serveur = Serveurs.demarrer(0, Path.of("."));
        // The property is not cleared afterwards, so each test sets its own value before opening
        // the activity.
        System.setProperty("kamalpha.licences.url", "http://127.0.0.1:" + Serveurs.port(serveur) + "/");
        try (ActivityController<LicenseActivity> controller = ouvrir()) {
            LicenseActivity activity = controller.get();
            // As soon as the activity is set up it shows a twelve-digit identifier.
            assertTrue(((TextView) activity.findViewById(R.id.textView)).getText().toString().matches("\\d{12}"));
            EditText champ = activity.findViewById(R.id.editText);
            Button bouton = activity.findViewById(R.id.submitButton);

            // Typing drops non-digits and groups the rest by three: "12a3456" keeps 123456 and
            // shows "123 456".
            champ.setText("12a3456");
            assertEquals("123 456", champ.getText().toString());
            // Six digits are fewer than the nine required, so this click only raises a toast and
            // opens no dialog.
            bouton.performClick();
            assertEquals("Veuillez entrer un code valide à 9 chiffres", ShadowToast.getTextOfLatestToast());
            assertNull(ShadowAlertDialog.getLatestAlertDialog());

            // A tenth digit is cut off: "1234567890" keeps nine digits and shows "123 456 789".
            champ.setText("1234567890");
            assertEquals("123 456 789", champ.getText().toString());
            bouton.performClick();
            // This is checked before messageAttendu idles the looper, so it sees the button while
            // the request is still pending.
            assertFalse(bouton.isEnabled());
            // The dialog quotes the code without its spaces, together with the class from the
            // intent.
            assertEquals("Code 123456789 refusé pour la classe CP1 : ce serveur n'accorde aucune licence.",
                    messageAttendu("Erreur"));
            // Once the refusal is shown, the button is enabled again for another try.
            assertTrue(bouton.isEnabled());
        } finally {
            // Stopping the server in finally keeps a failed assertion from leaving it running for
            // later tests.
            serveur.stop();
        }
    }

    @Test
    public void unServeurInjoignableDonneConnexionImpossible() throws Exception {
        // Nothing is expected to answer on port 1 of the local host, so the request cannot
        // connect.
        System.setProperty("kamalpha.licences.url", "http://127.0.0.1:1/");
        try (ActivityController<LicenseActivity> controller = ouvrir()) {
            ((EditText) controller.get().findViewById(R.id.editText)).setText("123456789");
            controller.get().findViewById(R.id.submitButton).performClick();
            assertTrue(messageAttendu("Connexion impossible").startsWith("Une connexion Internet est nécessaire"));
        }
    }

    /**
     * The "classe" extra names the class to activate, and setup carries the activity through
     * create, start and resume.
     */
    private static ActivityController<LicenseActivity> ouvrir() {
        return Robolectric.buildActivity(LicenseActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LicenseActivity.class).putExtra("classe", "CP1")).setup();
    }

    /** Idles the main looper until the dialog titled so shows; returns its message. */
    private static String messageAttendu(String titre) throws InterruptedException {
        // At most 1000 rounds of idle plus a 10 ms sleep, about ten seconds, before the test
        // fails.
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            // Only a dialog with the expected title counts; a dialog with another title keeps the
            // loop going.
            if (dialog != null && titre.equals(shadowOf(dialog).getTitle().toString())) {
                return shadowOf(dialog).getMessage().toString();
            }
            Thread.sleep(10);
        }
        throw new AssertionError("pas de dialogue " + titre);
    }
}
