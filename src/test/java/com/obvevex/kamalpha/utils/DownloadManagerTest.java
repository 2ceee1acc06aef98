/*
 * Drives DownloadManager against a local Jetty server, and against an OkHttp interceptor that
 * fakes every answer, then checks the order of callbacks and the bytes written. Callbacks are
 * captured through a dynamic Proxy over DownloadCallback. The proxy records the name of every call
 * except progress, so assertions compare plain lists of state changes. Both tests pump the main
 * looper in a sleep loop, bounded by an iteration count, instead of blocking on a result.
 */
package com.obvevex.kamalpha.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import com.obvevex.kamalpha.api.ApiService;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CompletableFuture;

import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.eclipse.jetty.server.Server;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import retrofit2.Retrofit;

import stubs.Serveurs;

/** The size request (bytes=0-0): Content-Range answers that stop the download, and why; pause and resume. */
@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {

    @Rule
    public TemporaryFolder serveurDossier = new TemporaryFolder();

    @Test
    public void unePauseNEstPasUnEchecEtLaReprisePoursuitLeFichier() throws Exception {
        // Marks external storage as mounted so the app's external Downloads folder, where the file
        // is read back at the end, is available under Robolectric.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // 2,500,000 bytes is more than two 1 MiB ranges (2 × 1,048,576 = 2,097,152), so the file
        // reaches into a third range and the pause can land inside the second one; the fixed seed
        // makes the content reproducible.
        byte[] zip = new byte[2_500_000];
        new Random(7).nextBytes(zip);
        Path dossier = serveurDossier.getRoot().toPath();
        Files.write(dossier.resolve("CP1.zip"), zip);
        // Port 0 lets Jetty pick a free port, and the URL is built from the port actually bound.
        Server serveur = Serveurs.demarrer(0, dossier);
        String base = "http://127.0.0.1:" + Serveurs.port(serveur) + "/";
        // Serveurs mounts the folder under the /download context, so this path serves the CP1.zip
        // written just above, with byte ranges.
        String url = base + "download/CP1.zip";
        ApiService api = new Retrofit.Builder().baseUrl(base).client(new OkHttpClient()).build().create(ApiService.class);
        List<String> rappels = new ArrayList<>();
        // A one-element array lets the proxy lambda reach a manager that can only be built after
        // the callback it takes, since lambdas capture only effectively final locals.
        DownloadManager[] manager = new DownloadManager[1];
        DownloadManager.DownloadCallback rappel = (DownloadManager.DownloadCallback) Proxy.newProxyInstance(
                DownloadManagerTest.class.getClassLoader(), new Class<?>[]{DownloadManager.DownloadCallback.class},
                (proxy, methode, args) -> {
                    // paused in the middle of the second 1 MB range
                    if (methode.getName().equals("onDownloadProgress") && (long) args[0] > 1024 * 1024
                            && !rappels.contains("onDownloadPaused")) {
                        // Once onDownloadPaused is recorded the condition stays false, so this
                        // pauses exactly once: the first time progress passes 1,048,576 bytes.
                        manager[0].pauseDownload();
                    }
                    if (!methode.getName().equals("onDownloadProgress")) rappels.add(methode.getName());
                    return null;
                });
        manager[0] = new DownloadManager(api, rappel);
        manager[0].startDownload(url, RuntimeEnvironment.getApplication(), "CP1.zip");
        attendre(rappels, "onDownloadPaused");
        // resumed, then paused again while the range request is pending
        manager[0].resumeDownload();
        // Pausing right after resuming, the test then waits for onDownloadFailed, but the expected
        // list never contains it; the wait runs out its 3 s and lets the pending range request
        // come back, and the assertion requires this pause to be reported as a pause, not a
        // failure.
        manager[0].pauseDownload();
        attendre(rappels, "onDownloadFailed");
        manager[0].resumeDownload();
        attendre(rappels, "onDownloadComplete");
        // Stopped before the assertions, so a failing assertion does not leave the server bound to
        // its port.
        serveur.stop();
        assertEquals(List.of("onDownloadStart", "onDownloadPaused", "onDownloadResumed", "onDownloadPaused",
                "onDownloadResumed", "onDownloadComplete"), rappels);
        File fichier = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "CP1.zip");
        // A byte-for-byte match shows the ranges fetched after each resume landed at the right
        // offsets, with no gap and no duplicate.
        assertArrayEquals(zip, Files.readAllBytes(fichier.toPath()));
    }

    /** Runs the main looper, where Retrofit answers, until that callback has come (at most 3 s). */
    private static void attendre(List<String> rappels, String rappel) throws InterruptedException {
        // 300 rounds of a 10 ms sleep give the 3 s bound; on timeout it returns silently, so a
        // missing callback only shows up in the caller's later assertion.
        for (int i = 0; i < 300 && !rappels.contains(rappel); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void uneReponseSansTailleUtilisableFaitEchouerLeTelechargement() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertEquals("Format invalide pour Content-Range", echec(206, "bytes 0-0/*").getMessage());
        assertEquals("En-tête Content-Range manquant", echec(200, null).getMessage());
        assertEquals("La taille du fichier n'est pas disponible", echec(206, "bytes 0-0/0").getMessage());
    }

    /** Answers the requests with this status and Content-Range, without a server; returns the failure. */
    private static Throwable echec(int code, String contentRange) throws Exception {
        // The interceptor answers every call itself, whatever its path or Range, so no server
        // listens on 127.0.0.1.
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(chain -> {
            Response.Builder reponse = new Response.Builder().request(chain.request())
                    .protocol(Protocol.HTTP_1_1).code(code).message("-").body(ResponseBody.create(null, "x"));
            // With null the header is left out entirely, which is what the missing-header case
            // needs.
            return contentRange == null ? reponse.build() : reponse.header("Content-Range", contentRange).build();
        }).build();
        ApiService api = new Retrofit.Builder().baseUrl("http://127.0.0.1/").client(client).build()
                .create(ApiService.class);
        // complete keeps only the first Throwable, so a later failure callback cannot replace it.
        CompletableFuture<Throwable> echec = new CompletableFuture<>();
        DownloadManager.DownloadCallback rappel = (DownloadManager.DownloadCallback) Proxy.newProxyInstance(
                DownloadManagerTest.class.getClassLoader(), new Class<?>[]{DownloadManager.DownloadCallback.class},
                (proxy, methode, args) -> {
                    if (methode.getName().equals("onDownloadFailed")) {
                        echec.complete((Throwable) args[0]);
                    }
                    return null;
                });
        new DownloadManager(api, rappel).startDownload("http://127.0.0.1/CP1.zip", RuntimeEnvironment.getApplication(), "CP1.zip");
        for (int i = 0; i < 1000 && !echec.isDone(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Returns null when no failure came within about 1000 rounds, and the caller's getMessage
        // then throws, failing the test.
        return echec.getNow(null);
    }
}
