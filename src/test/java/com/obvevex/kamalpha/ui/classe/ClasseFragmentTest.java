/*
 * Robolectric tests for the classes screen reached from the drawer. Each test serves class zip
 * files from a temporary folder over a local Jetty server and points the app's download URL at it
 * through a system property. The tests tap rows and drive the paused main looper task by task
 * until a toast or a file size marks the end. A tall screen qualifier keeps all six rows laid out.
 */
package com.obvevex.kamalpha.ui.classe;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.obvevex.kamalpha.MainActivity;
import com.obvevex.kamalpha.R;

import java.io.File;
import java.nio.file.Files;
import java.util.LinkedHashSet;
import java.util.Random;
import java.util.Set;

import org.eclipse.jetty.server.Server;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubs.Serveurs;

/** Classes in the drawer: downloads from the content server's stand-in, started here. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h900dp")
public class ClasseFragmentTest {

    /**
     * The files in this folder are what the server publishes, named after each class plus .zip.
     */
    @Rule
    public TemporaryFolder serveurDossier = new TemporaryFolder();
    private Server serveur;
    private File telechargements;
    private ActivityController<MainActivity> controller;
    private RecyclerView liste;

    @Before
    public void ouvrirClasses() throws Exception {
        // External storage is reported as mounted so the downloads directory is usable.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Port 0 is passed, and the port actually bound is read back with Serveurs.port.
        serveur = Serveurs.demarrer(0, serveurDossier.getRoot().toPath());
        System.setProperty("kamalpha.downloads.url", "http://127.0.0.1:" + Serveurs.port(serveur) + "/download/");
        telechargements = RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        // A one-byte CP2.zip already on disk makes row 1 show the success mark from the start.
        Files.write(new File(telechargements, "CP2.zip").toPath(), new byte[1]);

        controller = Robolectric.buildActivity(MainActivity.class).setup();
        NavigationView nav = controller.get().findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(R.id.nav_classe, 0);
        shadowOf(Looper.getMainLooper()).idle();
        liste = controller.get().findViewById(R.id.recyclerView);
    }

    @After
    public void fermer() throws Exception {
        controller.close();
        // The server is stopped after the activity; one test also stops it earlier on purpose.
        serveur.stop();
    }

    @Test
    public void telechargeLaClasseTapeeEnPlagesDe1MoPuisOuvreSaLicence() throws Exception {
        String[] classes = {"CP1", "CP2", "CE1", "CE2", "CM1", "CM2"};
        for (int i = 0; i < classes.length; i++) {
            View ligne = liste.findViewHolderForAdapterPosition(i).itemView;
            assertEquals(classes[i], ((TextView) ligne.findViewById(R.id.textView1)).getText().toString());
        }
        assertEquals(R.drawable.ic_success, marque(1));
        // 2,500,000 bytes need three 1 MiB ranges.
        byte[] zip = publier("CP1", 2_500_000);

        // the row shows the percentage after each 1 MB range: 1 MiB then 2 MiB of 2.5 MB
        Set<String> vus = taper(0);
        // 1,048,576 / 2,500,000 is 41.9% and 2,097,152 / 2,500,000 is 83.9%, so the shown values
        // round down.
        assertTrue(vus.toString(), vus.contains("41%") && vus.contains("83%"));
        assertEquals(R.drawable.ic_success, marque(0));
        assertEquals("Téléchargement terminé avec succès!", ShadowToast.getTextOfLatestToast());
        assertArrayEquals(zip, Files.readAllBytes(new File(telechargements, "CP1.zip").toPath()));

        // Tapping an already downloaded row opens its licence, passing the class name as the
        // "classe" extra.
        bouton(0).performClick();
        Intent licence = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(LicenseActivity.class.getName(), licence.getComponent().getClassName());
        assertEquals("CP1", licence.getStringExtra("classe"));
    }

    @Test
    public void uneDeuxiemeClasseRepartDe0EtUneClasseAbsenteDuServeurEchoue() throws Exception {
        // 300,000 bytes fit in a single range.
        byte[] cp1 = publier("CP1", 300_000);
        byte[] ce2 = publier("CE2", 1_500_000);
        taper(0);
        assertArrayEquals(cp1, Files.readAllBytes(new File(telechargements, "CP1.zip").toPath()));

        // CE1 was never published: the row shows 0% and then fails.
        assertTrue(taper(2).contains("0%"));
        assertEquals(Color.BLACK, bouton(2).getCurrentTextColor());
        assertEquals(R.drawable.ic_download, marque(2));
        // After a failure the button returns to black text, the download icon and no label.
        assertEquals("", bouton(2).getText().toString());
        assertEquals("Échec du téléchargement", ShadowToast.getTextOfLatestToast());

        taper(3);
        assertEquals(R.drawable.ic_success, marque(3));
        assertArrayEquals(ce2, Files.readAllBytes(new File(telechargements, "CE2.zip").toPath()));

        // the server goes away after the first range: no partial file stays to pass for the class
        publier("CM1", 2_500_000);
        File cm1 = new File(telechargements, "CM1.zip");
        // The toast count is taken before the tap so the wait below stops at the failure toast.
        int toasts = ShadowToast.shownToastCount();
        bouton(4).performClick();
        // The test waits until the first full range is on disk before stopping the server.
        jusqua(cm1, 1024 * 1024);
        serveur.stop();
        attendre(4, toasts);
        assertEquals("Échec du téléchargement", ShadowToast.getTextOfLatestToast());
        // After the failure no CM1.zip remains.
        assertFalse(cm1.exists());
    }

    @Test
    public void unSeulTelechargementALaFoisQuiSePoursuitApresAvoirQuitteLEcran() throws Exception {
        byte[] cp1 = publier("CP1", 2_500_000);
        byte[] ce2 = publier("CE2", 1_500_000);
        int toasts = ShadowToast.shownToastCount();
        bouton(0).performClick();
        // A second tap while CP1 is downloading is refused with a toast, which bumps the count by
        // one.
        bouton(3).performClick();
        assertEquals("Un téléchargement est déjà en cours", ShadowToast.getTextOfLatestToast());
        // Because of the refusal toast, the wait must see one toast more before it stops.
        attendre(0, toasts + 1);
        assertEquals("Téléchargement terminé avec succès!", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.ic_success, marque(0));
        // CE2 was never started, so its row keeps the download icon.
        assertEquals(R.drawable.ic_download, marque(3));
        assertArrayEquals(cp1, Files.readAllBytes(new File(telechargements, "CP1.zip").toPath()));

        // the screen is left during the download: the file still completes, and nothing crashes
        bouton(3).performClick();
        NavigationView nav = controller.get().findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(R.id.nav_accueil, 0);
        File fichier = new File(telechargements, "CE2.zip");
        // There is no toast to wait for once the screen is gone, so completion is detected by the
        // file reaching its full length.
        jusqua(fichier, ce2.length);
        assertArrayEquals(ce2, Files.readAllBytes(fichier.toPath()));
    }

    /** Runs the main looper's tasks one at a time until the file holds {@code taille} bytes (30 s at most). */
    private static void jusqua(File fichier, long taille) throws InterruptedException {
        ShadowLooper principal = shadowOf(Looper.getMainLooper());
        long fin = System.currentTimeMillis() + 30_000;
        while (fichier.length() < taille && System.currentTimeMillis() < fin) {
            // When the looper is idle, a short real sleep lets the download threads progress; the
            // 30 s limit ends the loop without failing, and the caller's assertion decides.
            if (principal.isIdle()) Thread.sleep(5); else principal.runOneTask();
        }
    }

    private byte[] publier(String classe, int taille) throws Exception {
        byte[] contenu = new byte[taille];
        // Seeding the random generator with the size makes each file's content repeatable.
        new Random(taille).nextBytes(contenu);
        Files.write(serveurDossier.getRoot().toPath().resolve(classe + ".zip"), contenu);
        return contenu;
    }

    private Button bouton(int ligne) {
        return liste.findViewHolderForAdapterPosition(ligne).itemView.findViewById(R.id.imageButton1);
    }

    private int marque(int ligne) {
        // This is the drawable resource the button's background was created from, as recorded by
        // Robolectric.
        return shadowOf(bouton(ligne).getBackground()).getCreatedFromResId();
    }

    /**
     * Taps a row, then runs the main looper's tasks one at a time (Retrofit answers there), laying
     * the list out after each, until the closing toast; returns the texts the row's button showed.
     */
    private Set<String> taper(int ligne) throws Exception {
        int toasts = ShadowToast.shownToastCount();
        bouton(ligne).performClick();
        return attendre(ligne, toasts);
    }

    /** Runs the main looper as {@link #taper} does, until more than {@code toasts} toasts were shown. */
    private Set<String> attendre(int ligne, int toasts) throws Exception {
        Set<String> vus = new LinkedHashSet<>();
        ShadowLooper principal = shadowOf(Looper.getMainLooper());
        long fin = System.currentTimeMillis() + 30_000;
        while (ShadowToast.shownToastCount() == toasts && System.currentTimeMillis() < fin) {
            if (principal.isIdle()) {
                Thread.sleep(5);
            } else {
                principal.runOneTask();
            }
            // The list is remeasured and laid out after each task so pending item updates rebind
            // the row, otherwise the percentages in between would never show.
            liste.measure(View.MeasureSpec.makeMeasureSpec(liste.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(liste.getHeight(), View.MeasureSpec.EXACTLY));
            liste.layout(liste.getLeft(), liste.getTop(), liste.getRight(), liste.getBottom());
            // The set keeps each distinct text once, in the order first seen.
            vus.add(bouton(ligne).getText().toString());
        }
        // Tasks left after the toast are drained so the final row state is settled.
        principal.idle();
        return vus;
    }
}
