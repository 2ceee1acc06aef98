package com.obvevex.kamalpha.ui.procesus;

import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.obvevex.kamalpha.R;
import com.obvevex.kamalpha.repository.ProgressRepository;
import com.obvevex.kamalpha.utils.FileUtils;
import com.obvevex.kamalpha.utils.Schema;
import com.obvevex.kamalpha.utils.ServeurContenus;
import com.obvevex.kamalpha.voix.AssistantVocal;
import com.obvevex.kamalpha.voix.TitreNonLu;

import java.io.File;
import java.util.Collections;
import java.util.List;

public class LearningActivity extends AppCompatActivity implements TitreNonLu {

    private WebView webView;
    private VideoView videoView;

    public static final String EXTRA_CLASSE = "CLASSE";
    public static final String EXTRA_CONTE = "CONTE";
    public static final String EXTRA_ACTIVITE = "ACTIVITE";
    public static final String EXTRA_ELEVE_ID = "ELEVE_ID";

    private String classe;
    /**
     * -1 means no pupil is known. recordCompletion and recordResult then store nothing.
     */
    private int eleveId = -1;
    private Schema.Conte conte;
    private Schema.Activite activite;

    // Types d'activités
    private static final String TYPE_EXERCICE = "exercice";
    private static final String TYPE_COURS_VIDEO = "cours_video";
    private static final String TYPE_COURS_TEXTE = "cours_texte";
    private static final String TYPE_EXAMEN = "examen";
    private static final String TYPE_CONTE = "conte";
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_learning);

        webView = findViewById(R.id.webView);
        videoView = findViewById(R.id.videoView);

        // WebView setup
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // allow file access for local HTML file
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAllowContentAccess(true);
        // Pages reach Java through the name "Android". The quiz script and the H5P listener call
        // Android.onActivityCompleted, and pages may call Android.lire.
        webView.addJavascriptInterface(new WebAppInterface(this), "Android");
        webView.setWebChromeClient(new WebChromeClient());

        classe = getIntent().getStringExtra(EXTRA_CLASSE);
        eleveId = getIntent().getIntExtra(EXTRA_ELEVE_ID, -1);
        activite = (Schema.Activite) getIntent().getSerializableExtra(EXTRA_ACTIVITE);
        conte = (Schema.Conte) getIntent().getSerializableExtra(EXTRA_CONTE);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // When both extras are present, the activity wins and the tale is ignored.
        if (activite != null) {
            displayActivite();
        } else if (conte != null) {
            displayConte();
        } else {
            Toast.makeText(this, "Aucun contenu à afficher.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Affiche une activité (leçon, exercice ou évaluation).
     */
    private void displayActivite() {
        setTitle(activite.getTitre());
        // Le titre de l'activité ne doit pas être lu par l'assistant vocal.
        AssistantVocal.get(this).nePasDire(Collections.singletonList(activite.getTitre()));

        Schema.Contenu contenu = activite.getContenu();
        String type = activite.getType();

        // Activité non configurée : on affiche une page « en préparation » avec
        // le titre, la matière et la description.
        // Ce contrôle prime sur le type de l'activité.
        if (!activite.isPret()) {
            showEnPreparation();
            return;
        }

        // A ready activity with no content or no type only shows a toast and records nothing.
        if (contenu == null || type == null) {
            Toast.makeText(this, "Aucun contenu disponible pour cette activité.", Toast.LENGTH_SHORT).show();
            return;
        }

        // Types are matched exactly against the TYPE_ constants, and any other value, including a
        // different case, ends in the default toast.
        switch (type) {
            case TYPE_COURS_VIDEO:
                showVideo(contenu.getVideo());
                break;
            case TYPE_COURS_TEXTE:
                showRelativeHtml(contenu.getTexte(), false, true);
                break;
            case TYPE_EXERCICE:
            case TYPE_EXAMEN:
                showInteractions(contenu.getInteractions());
                break;
            default:
                Toast.makeText(this, "Type d'activité inconnu : " + type, Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * Affiche un conte (format riche, distinct des activités) :
     * illustration, audio et texte sont des fichiers séparés dans le dossier du conte
     * et fusionnés ici dans une page HTML temporaire.
     */
    private void displayConte() {
        setTitle(conte.getTitre());
        showWebView();

        // Dossier du conte = dossier contenant le fichier texte
        File texteFile = FileUtils.getHtmlFile(this, classe, conte.getTexte());
        File dossierConte = texteFile.getParentFile();

        // Only file names are kept, and the src attributes then resolve against baseUrl. For
        // example, "images/chat.jpg" is looked up as dossierConte/chat.jpg.
        String illustration = fileNameOf(conte.getIllustration());
        String audio = fileNameOf(conte.getAudio());
        String texte = fileNameOf(conte.getTexte());

        StringBuilder html = new StringBuilder();
        html.append("<html><body style=\"margin:0;font-family:sans-serif;\">");
        if (illustration != null) {
            html.append("<img src=\"").append(illustration).append("\" style=\"width:100%;max-height:40vh;object-fit:cover;\" />");
        }
        if (audio != null) {
            html.append("<audio controls style=\"width:100%;\" src=\"").append(audio).append("\"></audio>");
        }
        if (texte != null) {
            html.append("<iframe src=\"").append(texte).append("\" style=\"width:100%;height:55vh;border:none;\"></iframe>");
        }
        html.append("</body></html>");

        // The trailing slash makes the folder itself the base for relative src values.
        String baseUrl = "file://" + dossierConte.getAbsolutePath() + "/";
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Completion is recorded each time the page finishes loading, whether or not the
                // audio was played.
                recordCompletion(conte.getId(), TYPE_CONTE);
            }
        });
        webView.loadDataWithBaseURL(baseUrl, html.toString(), "text/html", "utf-8", null);
    }

    // Affichage d'une vidéo
    private void showVideo(String videoPath) {
        if (videoPath == null || videoPath.isEmpty()) {
            Toast.makeText(this, "Aucune vidéo disponible pour ce cours.", Toast.LENGTH_SHORT).show();
            return;
        }
        File videoFile = FileUtils.getHtmlFile(this, classe, videoPath);
        if (!videoFile.exists()) {
            Toast.makeText(this, "Fichier introuvable: " + videoPath, Toast.LENGTH_SHORT).show();
            return;
        }
        videoView.setVisibility(View.VISIBLE);
        webView.setVisibility(View.GONE);
        // Add MediaController for fullscreen and controls
        MediaController mediaController = new MediaController(this);
        mediaController.setAnchorView(videoView);
        videoView.setMediaController(mediaController);

        // Set video URI from local file
        Uri videoUri = Uri.fromFile(videoFile);
        videoView.setVideoURI(videoUri);

        videoView.setOnPreparedListener(mp -> {
            // Passe automatiquement en paysage si la vidéo est déjà horizontale,
            // comme un enfant qui tourne son téléphone.
            if (mp.getVideoWidth() > mp.getVideoHeight()) {
                // Only a video wider than it is tall switches to landscape. A square video keeps
                // the current orientation.
                setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                if (getSupportActionBar() != null) {
                    getSupportActionBar().hide();
                }
            }
            // Lecture automatique, plein écran disponible via les contrôles natifs
            videoView.start();
        });
        // Completion is recorded every time playback reaches the end, so a replay started from the
        // controls records again.
        videoView.setOnCompletionListener(mp -> {
            recordCompletion(activite.getId(), TYPE_COURS_VIDEO);
            AssistantVocal.get(this).dire(getString(R.string.video_fin_voix));
            // A timeout of 0 keeps the controls on screen until they are hidden.
            mediaController.show(0); // Affiche les contrôles pour relancer
        });
    }

    // Affichage d'une page HTML locale
    // capturer xAPI pour les exercices h5p
    private void showRelativeHtml(String path, boolean xapi, boolean recordCompletionOnLoad) {
        if (path == null || path.isEmpty()) {
            Toast.makeText(this, "Aucun contenu disponible.", Toast.LENGTH_SHORT).show();
            return;
        }
        File htmlFile = FileUtils.getHtmlFile(this, classe, path);
        if (!htmlFile.exists()) {
            Toast.makeText(this, "Fichier introuvable: " + path, Toast.LENGTH_SHORT).show();
            return;
        }
        showWebView();
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (xapi) {
                    webView.evaluateJavascript(
                            "javascript: H5P.externalDispatcher.on('xAPI', function(event) {" +
                                    "    var score = event.getScore();" +
                                    "    var maxScore = event.getMaxScore();" +
                                    "    if (score !== null && score !== undefined)" +
                                    "        Android.onActivityCompleted(score, maxScore);" +
                                    "});", null);
                }
                if (recordCompletionOnLoad) {
                    // activite is not null here, because this path is only reached from
                    // displayActivite.
                    recordCompletion(activite.getId(), activite.getType());
                }
            }
        });
        Log.i("LearningActivity", "Chargement de file://" + htmlFile.getAbsolutePath());
        // The page is loaded as a file URL so that its relative resources resolve from its own
        // folder. This relies on setAllowFileAccess above.
        webView.loadUrl("file://" + htmlFile.getAbsolutePath());
    }

    /**
     * Affiche un exercice selon la première interaction :
     *   - H5P          : lecteur H5P servi par ServeurContenus.
     *   - fichier      : fichier HTML local.
     *   - sinon        : quiz HTML construit depuis les interactions.
     */
    private void showInteractions(List<Schema.Interaction> interactions) {
        if (interactions == null || interactions.isEmpty()) {
            Toast.makeText(this, "Aucun exercice disponible.", Toast.LENGTH_SHORT).show();
            return;
        }
        // Only the first interaction decides how the page is rendered. With H5P or a file, the
        // other interactions are not shown.
        Schema.Interaction premier = interactions.get(0);
        if (premier.isH5p()) {
            showWebView();
            webView.setWebViewClient(ServeurContenus.client(this, null));
            webView.loadUrl(ServeurContenus.urlLecteurH5p(classe, premier.getH5p()));
        } else if (premier.isFileInteraction()) {
            showRelativeHtml(premier.getFile(), true, false);
        } else {
            showWebView();
            webView.setWebViewClient(new WebViewClient());
            String html = buildQuizHtml(interactions);
            webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
        }
    }

    /**
     * Construit une page HTML de QCM simple à partir des interactions.
     */
    private String buildQuizHtml(List<Schema.Interaction> interactions) {
        StringBuilder html = new StringBuilder();
        html.append("<html><body style=\"font-family:sans-serif;padding:16px;\">");
        for (int i = 0; i < interactions.size(); i++) {
            Schema.Interaction q = interactions.get(i);
            html.append("<h3>").append(escapeHtml(q.getQuestion())).append("</h3>");
            List<String> options = q.getOptions();
            if (options != null) {
                for (int j = 0; j < options.size(); j++) {
                    String opt = options.get(j);
                    html.append("<label style=\"display:block;margin:4px 0;\">")
                            .append("<input type=\"radio\" name=\"q").append(i)
                            .append("\" value=\"").append(escapeHtml(opt)).append("\"> ")
                            .append(escapeHtml(opt)).append("</label>");
                }
            }
        }
        html.append("<button onclick=\"check()\" style=\"margin-top:16px;padding:8px 16px;\">Valider</button>");
        html.append("<p id=\"result\"></p>");
        // total counts questions, not options. With 3 questions and 2 right answers, the page
        // shows "Score : 2 / 3" and calls onActivityCompleted(2, 3).
        html.append("<script>function check(){var total=").append(interactions.size())
                .append(";var score=0;");
        for (int i = 0; i < interactions.size(); i++) {
            Schema.Interaction q = interactions.get(i);
            // The checked radio's value is compared with the answer written as a single-quoted JS
            // literal, hence escapeJs. An unanswered question gives no selection and counts as
            // wrong.
            html.append("var sel").append(i).append("=document.querySelector('input[name=q").append(i).append("]:checked');")
                    .append("if(sel").append(i).append("&&sel").append(i).append(".value==='")
                    .append(escapeJs(q.getAnswer())).append("')score++;");
        }
        html.append("document.getElementById('result').innerText='Score : '+score+' / '+total;")
                .append("Android.onActivityCompleted(score, total);}</script></body></html>");
        return html.toString();
    }

    /** Page « en préparation » pour les activités non configurées. */
    private void showEnPreparation() {
        // The placeholder page records neither completion nor a result.
        showWebView();
        StringBuilder html = new StringBuilder();
        html.append("<html><body style=\"font-family:sans-serif;padding:24px;text-align:center;color:#333;\">")
                .append("<p style=\"font-size:48px;margin:24px 0 8px;\">&#128679;</p>")
                .append("<h2>").append(escapeHtml(activite.getTitre())).append("</h2>");
        if (activite.getMatiere() != null) {
            html.append("<p style=\"color:#ff9800;font-weight:bold;\">")
                    .append(escapeHtml(activite.getMatiere())).append("</p>");
        }
        if (activite.getDescription() != null && !activite.getDescription().isEmpty()) {
            html.append("<p>").append(escapeHtml(activite.getDescription())).append("</p>");
        }
        html.append("<p style=\"margin-top:32px;\">Ce contenu est en cours de préparation.<br/>")
                .append("Il sera disponible dans une prochaine mise à jour.</p>")
                .append("</body></html>");
        // Pas d'interactions à capturer : le WebView par défaut est suffisant.
        webView.setWebViewClient(new WebViewClient());
        webView.loadDataWithBaseURL(null, html.toString(), "text/html", "utf-8", null);
    }


    private void showWebView() {
        webView.setVisibility(View.VISIBLE);
        videoView.setVisibility(View.GONE);
    }

    private void recordCompletion(String activiteId, String type) {
        if (eleveId >= 0 && activiteId != null) {
            ProgressRepository.getInstance().recordCompletion(this, eleveId, classe, activiteId, type);
        }
    }

    private void recordResult(int score, int maxScore) {
        // For a tale, activite is null, so a tale never records a result. It only records
        // completion.
        if (eleveId >= 0 && activite != null) {
            // Barème et seuil de réussite viennent du contenu quand ils
            // sont fournis — sinon le barème par défaut est le score maximal reçu.
            Schema.Contenu contenu = activite.getContenu();
            // The score is brought to the bareme. With a bareme of 20 in the content and a player
            // report of 7/10, the call gets 14 and 20. With no bareme, it gets 7 and 10. seuil
            // stays null when the content gives none.
            double bareme = contenu != null && contenu.getBareme() != null
                    ? contenu.getBareme().doubleValue() : maxScore;
            double note = maxScore > 0 ? score * bareme / maxScore : score;
            Double seuil = contenu != null ? contenu.getSeuilReussite() : null;
            ProgressRepository.getInstance().recordResult(this, eleveId, classe,
                    activite.getId(), activite.getType(), note, bareme, seuil);
        }
    }

    /** Nom du fichier sans son chemin ("images/chat.jpg" ou "chat.jpg" → "chat.jpg"). */
    private static String fileNameOf(String relativePath) {
        if (relativePath == null || relativePath.isEmpty()) return null;
        // A null or empty path gives null, so displayConte leaves that tag out of the page.
        return new File(relativePath).getName();
    }

    /** Échappe les caractères spéciaux pour un contenu HTML. */
    private static String escapeHtml(String s) {
        if (s == null) return "";
        // & is replaced first so that the entities made by the later replacements are not escaped
        // again: "<" becomes "&lt;", not "&amp;lt;". Apostrophes are left as they are, so the
        // result fits text and double-quoted attributes.
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** Échappe les caractères spéciaux pour une chaîne JavaScript entre apostrophes. */
    private static String escapeJs(String s) {
        if (s == null) return "";
        // The backslash is doubled first so that the backslashes added before apostrophes are not
        // doubled too. For example, it's becomes it\'s.
        return s.replace("\\", "\\\\").replace("'", "\\'");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    // Interface JavaScript exposée aux pages HTML
    public class WebAppInterface {
        private final LearningActivity mActivity;

        WebAppInterface(LearningActivity activity) {
            mActivity = activity;
        }


        @JavascriptInterface
        public void onActivityCompleted(final int score, final int maxScore) {
            // @JavascriptInterface methods are called on a WebView background thread, so the
            // toast, the voice and the recording are moved to the UI thread here.
            mActivity.runOnUiThread(() -> {
                // Message de félicitations ou d'encouragement selon le score.
                String message;
                // The branch order matters: a full score is checked before the single-point case,
                // so 1/1 gives exercice_bravo rather than exercice_une. For example, 1/4 gives
                // exercice_une, 2/4 gives exercice_bien, 3/7 gives exercice_encore (6 < 7), and
                // 0/5 gives exercice_zero.
                if (maxScore > 0 && score >= maxScore) {
                    message = mActivity.getString(R.string.exercice_bravo);
                } else if (score == 1) {
                    message = mActivity.getString(R.string.exercice_une, maxScore);
                } else if (maxScore > 0 && score * 2 >= maxScore) {
                    message = mActivity.getString(R.string.exercice_bien, score, maxScore);
                } else if (score > 0) {
                    message = mActivity.getString(R.string.exercice_encore, score, maxScore);
                } else {
                    message = mActivity.getString(R.string.exercice_zero);
                }

                Toast.makeText(mActivity, message, Toast.LENGTH_LONG).show();
                // Applaudissements dès qu'au moins une réponse est juste, sinon voix seule.
                if (score > 0) {
                    AssistantVocal.get(mActivity).applaudir(R.raw.applaudissements, message);
                } else {
                    AssistantVocal.get(mActivity).dire(message);
                }

                mActivity.recordResult(score, maxScore);
            });
        }

        /** Lecture d'un texte à voix haute, déclenchée depuis les pages (leçon, activité...). */
        @JavascriptInterface
        public void lire(final String texte) {
            // This runs directly on the bridge thread, without runOnUiThread.
            AssistantVocal.get(mActivity).dire(texte);
        }
    }
}
