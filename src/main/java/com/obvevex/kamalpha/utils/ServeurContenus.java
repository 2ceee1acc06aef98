/*
 * Serves app assets and downloaded class files to a WebView under one HTTPS origin through
 * androidx WebViewAssetLoader. client registers /assets/ for APK assets and /classe/ for files
 * under the app's Downloads folder, and its WebViewClient passes every request to that loader.
 * urlLecteurH5p builds a URL to the assets player page, with the class content folder given as a
 * /classe/ path in the query.
 */
package com.obvevex.kamalpha.utils;

import android.content.Context;
import android.os.Environment;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.webkit.WebViewAssetLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Locale;

public final class ServeurContenus {

    /**
     * The default domain of WebViewAssetLoader. If this changes, the builder also needs setDomain,
     * or no request will match.
     */
    public static final String ORIGINE = "https://appassets.androidplatform.net";

    private static final String PREFIXE_CLASSE = "/classe/";

    private ServeurContenus() { }

    /**
     * Example: classeId CP1 and h5p/quiz give
     * ORIGINE/assets/h5p/lecteur.html?contenu=/classe/CP1/h5p/quiz.
     */
    public static String urlLecteurH5p(String classeId, String dossierRelatif) {
        return ORIGINE + "/assets/h5p/lecteur.html"
                + "?contenu=" + PREFIXE_CLASSE + classeId + "/" + dossierRelatif;
    }

    public static WebViewClient client(Context contexte, Runnable finChargement) {
        File racineFichiers = contexte.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);

        final WebViewAssetLoader loader = new WebViewAssetLoader.Builder()
                .addPathHandler("/assets/", new WebViewAssetLoader.AssetsPathHandler(contexte))
                .addPathHandler(PREFIXE_CLASSE, new FichiersClasse(racineFichiers))
                .build();

        return new WebViewClient() {
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView vue, WebResourceRequest requete) {
                // When the loader returns null, the WebView loads the request itself.
                return loader.shouldInterceptRequest(requete.getUrl());
            }

            @Override
            public void onPageFinished(WebView vue, String url) {
                super.onPageFinished(vue, url);
                // Runs after every page that finishes loading, not only the first.
                if (finChargement != null) finChargement.run();
            }
        };
    }

    private static final class FichiersClasse implements WebViewAssetLoader.PathHandler {

        private final File racine;

        FichiersClasse(File racine) {
            this.racine = racine;
        }

        @Override
        public WebResourceResponse handle(String chemin) {
            try {
                File fichier = new File(racine, chemin);
                // Anti traversée : le fichier doit rester sous la racine des fichiers classe.
                if (!fichier.getCanonicalPath().startsWith(racine.getCanonicalPath() + File.separator)
                        || !fichier.isFile()) {
                    // chemin is the part of the URL after /classe/, resolved under the Downloads
                    // root. Paths that resolve outside that root, the root itself, folders and
                    // missing files get no response.
                    return null;
                }
                return new WebResourceResponse(typeMime(chemin), null, new FileInputStream(fichier));
            } catch (IOException e) {
                return null;
            }
        }

        private static String typeMime(String chemin) {
            // Extensions are lowercased first, so app.JS gives text/javascript. Extensions with no
            // known type fall back to application/octet-stream.
            String extension = MimeTypeMap.getFileExtensionFromUrl(chemin).toLowerCase(Locale.ROOT);
            switch (extension) {
                case "js":  return "text/javascript";
                case "css": return "text/css";
                case "svg": return "image/svg+xml";
                case "json": return "application/json";
                default:
                    String s = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                    return s == null ? "application/octet-stream" : s;
            }
        }
    }
}
