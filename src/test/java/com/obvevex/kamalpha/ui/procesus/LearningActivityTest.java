/*
 * Launches LearningActivity with each kind of CP1 content and checks what it loads, what it
 * reports and what it records for pupil 1. lancer builds the intent with either an ACTIVITE or a
 * CONTE extra. page reaches the shadow WebView, finir replays onPageFinished, and android fetches
 * the JavaScript interface named Android, so scores can be submitted the way the page itself
 * would. Recorded progress is read back through ClasseInstallee.progression with a format string.
 * The last test calls the content server's WebViewClient directly with built requests, to check
 * what it serves and what it refuses.
 */
package com.obvevex.kamalpha.ui.procesus;

import static com.obvevex.kamalpha.ClasseInstallee.activite;
import static com.obvevex.kamalpha.ClasseInstallee.progression;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.MediaController;
import android.widget.VideoView;

import com.google.gson.Gson;
import com.obvevex.kamalpha.ClasseInstallee;
import com.obvevex.kamalpha.R;
import com.obvevex.kamalpha.utils.FileUtils;
import com.obvevex.kamalpha.utils.Schema;
import com.obvevex.kamalpha.utils.ServeurContenus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.Serializable;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Leçons, conte, exercices et évaluations de la classe CP1, pour l'élève 1. */
@RunWith(RobolectricTestRunner.class)
public class LearningActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void installer() throws Exception {
        ClasseInstallee.installer(app);
    }

    @Test
    public void lesLeconsEtLeConteSAffichentEtEnregistrentLeurFin() throws Exception {
        LearningActivity texte = lancer("ACTIVITE", activite(app, "texte"));
        // A text lesson loads its installed HTML file through a file URL.
        assertEquals("file://" + fichier("lecons/a.html"), page(texte).getLastLoadedUrl());
        // Replaying the end of the page load is followed by a texte entry marked termine in the
        // final check.
        finir(texte);

        VideoView video = lancer("ACTIVITE", activite(app, "video")).findViewById(R.id.videoView);
        assertEquals(View.VISIBLE, video.getVisibility());
        // The video is given as the URI of the installed file.
        assertEquals(Uri.fromFile(new File(fichier("videos/a.mp4"))).toString(), shadowOf(video).getVideoURIString());
        // le vrai VideoView donne le lecteur à ses contrôles en ouvrant la vidéo
        ((MediaController) ReflectionHelpers.getField(video, "mMediaController")).setMediaPlayer(video);
        // Firing the completion listener is followed by a video entry marked termine in the final
        // check.
        shadowOf(video).getOnCompletionListener().onCompletion(null);

        // The tale comes from the installed week and is passed under CONTE instead of ACTIVITE.
        LearningActivity conte = lancer("CONTE", ClasseInstallee.semaine(app).getConte());
        ShadowWebView.LoadDataWithBaseURL page = page(conte).getLastLoadDataWithBaseURL();
        // The tale page is built in memory and loaded with the tale folder as base URL, so
        // lion.png, lion.mp3 and lion.html resolve against that folder.
        assertEquals("file://" + fichier("contes/lion") + "/", page.baseUrl);
        assertTrue(page.data, page.data.matches(".*<img src=\"lion.png\".*<audio .*src=\"lion.mp3\".*<iframe src=\"lion.html\".*"));
        finir(conte);
        assertEquals("{conte-lion=termine, texte=termine, video=termine}", etats("%2$s"));
    }

    @Test
    public void sansContenuPretRienNEstEnregistre() throws Exception {
        // An activity whose content is not ready shows a generated page with its title, its
        // description and a preparation notice.
        LearningActivity preparation = lancer("ACTIVITE", activite(app, "bientot"));
        String data = page(preparation).getLastLoadDataWithBaseURL().data;
        assertTrue(data, data.contains("La lettre b") && data.contains("Le son b.") && data.contains("en cours de préparation"));
        // Even once that page has finished loading, nothing is recorded.
        finir(preparation);
        // Each case pairs a leniently parsed activity with its toast: a missing file, an unknown
        // type, and no contenu at all.
        String[][] cas = {{"{type:'cours_texte',contenu:{texte:'absente.html'}}", "Fichier introuvable: absente.html"},
                {"{type:'jeu',contenu:{}}", "Type d'activité inconnu : jeu"},
                {"{type:'cours_texte'}", "Aucun contenu disponible pour cette activité."}};
        for (String[] c : cas) {
            lancer("ACTIVITE", new Gson().fromJson(c[0], Schema.Activite.class));
            assertEquals(c[1], ShadowToast.getTextOfLatestToast());
        }
        // None of these launches leaves a progress entry.
        assertEquals("{}", etats(""));
    }

    @Test
    public void lesExercicesConstruisentLeQuizChargentLaPageOuLeLecteurH5p() throws Exception {
        LearningActivity quiz = lancer("ACTIVITE", activite(app, "quiz"));
        String data = page(quiz).getLastLoadDataWithBaseURL().data;
        // The quiz page is generated from the class data: the question, the option values, and a
        // script that calls Android.onActivityCompleted.
        assertTrue(data, data.contains("<h3>2 + 1 ?</h3>") && data.contains("value=\"4\"")
                && data.contains("Android.onActivityCompleted(score, total)"));
        // a player counting out of 4: 1/4 is 0.5 on the quiz's bareme of 2, under its seuil of 1
        android(quiz).onActivityCompleted(1, 4);

        LearningActivity fichier = lancer("ACTIVITE", activite(app, "page"));
        assertEquals("file://" + fichier("exercices/page.html"), page(fichier).getLastLoadedUrl());
        // Once the page has loaded, the activity evaluates a script that listens for H5P xAPI
        // events; the assertion below inspects it.
        finir(fichier);
        String ecoute = page(fichier).getLastEvaluatedJavascript();
        assertTrue(ecoute, ecoute.contains("H5P.externalDispatcher.on('xAPI'") && ecoute.contains("if (score !== null"));
        // A page score of 3 out of 5 is kept as it is and ends up as termine 3.0/5.0.
        android(fichier).onActivityCompleted(3, 5);

        LearningActivity h5p = lancer("ACTIVITE", activite(app, "h5p"));
        // H5P content opens the player page on the ServeurContenus origin, with the content folder
        // as a query parameter.
        assertEquals(ServeurContenus.ORIGINE + "/assets/h5p/lecteur.html?contenu=/classe/CP1/h5p/quiz", page(h5p).getLastLoadedUrl());
        // The activity's own client serves files under /classe/CP1 from the installed class.
        assertTrue(servi(page(h5p).getWebViewClient(), "/classe/CP1/h5p/quiz/h5p.json").contains("H5P.MultiChoice"));
        // %3$s/%4$s print score and total: the quiz kept echoue with 0.5/2.0, and the page termine
        // with 3.0/5.0.
        assertEquals("{page=termine 3.0/5.0, quiz=echoue 0.5/2.0}", etats("%2$s %3$s/%4$s"));
    }

    @Test
    public void chaqueScoreDonneSonMessageAvecApplaudissementsOuVoix() throws Exception {
        List<DataSource> sons = new ArrayList<>();
        // Every data source the MediaPlayer shadow is asked about is collected and given 500 ms of
        // length, so the test can see which sounds were started.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            sons.add(source);
            return new ShadowMediaPlayer.MediaInfo(500, 0);
        });
        LearningActivity quiz = lancer("ACTIVITE", activite(app, "quiz"));
        ShadowTextToSpeech voix = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        // Reporting a successful init to the speech engine makes it ready, so the messages can be
        // spoken.
        voix.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        // The expected applause is the raw resource, addressed by its android.resource URI.
        DataSource applaudissements = DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + R.raw.applaudissements);
        // Full marks, one right answer, partial scores and zero; 1/1 gets the same message as 2/2.
        int[][] scores = {{2, 2}, {1, 4}, {1, 1}, {2, 4}, {3, 7}, {0, 5}};
        String[] messages = {"Bravo ! Tout est juste !", "Une bonne réponse sur 4. Continue !", "Bravo ! Tout est juste !",
                "Bien ! 2 bonnes réponses sur 4.", "3 bonnes réponses sur 7. Encore un effort !", "Essaie encore, tu vas y arriver !"};
        for (int i = 0; i < scores.length; i++) {
            // Cleared every round, so only the sounds of this score are compared.
            sons.clear();
            android(quiz).onActivityCompleted(scores[i][0], scores[i][1]);
            // Two seconds of virtual time let the toast, the speech and any sound be posted.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            assertEquals(messages[i], ShadowToast.getTextOfLatestToast());
            assertEquals(messages[i], voix.getLastSpokenText());
            // Applause plays whenever at least one answer is right; 0/5 plays no sound.
            assertEquals(scores[i][0] > 0 ? List.of(applaudissements) : List.of(), sons);
        }
    }

    @Test
    public void leServeurDonneLeLecteurEtLesClassesEtRefuseCeQuiEnSort() throws Exception {
        // A file written one level above the downloads folder, outside the classes tree, used to
        // check that ".." paths are refused.
        File horsClasses = new File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getParentFile(), "secret.txt");
        Files.writeString(horsClasses.toPath(), "secret");
        WebViewClient client = ServeurContenus.client(app, null);
        assertTrue(servi(client, "/assets/h5p/lecteur.html").contains("new H5PStandalone.H5P("));
        // h5p-standalone, apporté par la construction, est à côté du lecteur
        assertTrue(servi(client, "/assets/h5p/main.bundle.js").contains("H5PStandalone"));
        assertTrue(servi(client, "/assets/h5p/frame.bundle.js").contains("externalDispatcher"));
        assertTrue(servi(client, "/assets/h5p/styles/h5p.css").contains("@font-face"));
        // JSON files are served with the application/json type.
        assertEquals("application/json", reponse(client, "/classe/CP1/h5p/quiz/h5p.json").getMimeType());
        // Paths that climb out of /classe with "..", at either depth, get null, which means the
        // request is refused.
        assertNull(reponse(client, "/classe/../secret.txt"));
        assertNull(reponse(client, "/classe/CP1/../../secret.txt"));
    }

    private LearningActivity lancer(String cle, Serializable contenu) {
        Intent intent = new Intent(app, LearningActivity.class).putExtra("CLASSE", "CP1").putExtra("ELEVE_ID", 1).putExtra(cle, contenu);
        return Robolectric.buildActivity(LearningActivity.class, intent).setup().get();
    }

    private static ShadowWebView page(LearningActivity activity) {
        return shadowOf((WebView) activity.findViewById(R.id.webView));
    }

    /** La page a fini de charger : le WebView le dit à son client. */
    private static void finir(LearningActivity activity) {
        WebView vue = activity.findViewById(R.id.webView);
        // The last loaded URL is passed, as the WebView itself would pass it.
        shadowOf(vue).getWebViewClient().onPageFinished(vue, shadowOf(vue).getLastLoadedUrl());
    }

    private static LearningActivity.WebAppInterface android(LearningActivity activity) {
        // This is the interface registered under the name Android, the name the quiz page's script
        // calls.
        return (LearningActivity.WebAppInterface) page(activity).getJavascriptInterface("Android");
    }

    private String fichier(String chemin) {
        // The absolute path where the installed CP1 class keeps that file.
        return FileUtils.getHtmlFile(app, "CP1", chemin).getAbsolutePath();
    }

    private String etats(String format) throws InterruptedException {
        return progression(app, 1, format);
    }

    private static String servi(WebViewClient client, String chemin) throws Exception {
        // Reads the whole served body as text in the platform's default charset.
        return new String(reponse(client, chemin).getData().readAllBytes());
    }

    /** La réponse du client à une requête de https://appassets.androidplatform.net (null : refusée). */
    private static WebResourceResponse reponse(WebViewClient client, String chemin) {
        Uri url = Uri.parse(ServeurContenus.ORIGINE + chemin);
        // A dynamic proxy implements WebResourceRequest and answers every method call with the
        // URL, so only getUrl gives a usable value.
        return client.shouldInterceptRequest(null, (WebResourceRequest) Proxy.newProxyInstance(
                WebResourceRequest.class.getClassLoader(), new Class<?>[]{WebResourceRequest.class}, (p, m, a) -> url));
    }
}
