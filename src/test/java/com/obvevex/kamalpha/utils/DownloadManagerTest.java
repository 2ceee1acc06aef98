package com.obvevex.kamalpha.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import com.obvevex.kamalpha.api.ApiService;

import java.lang.reflect.Proxy;
import java.util.concurrent.CompletableFuture;

import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import retrofit2.Retrofit;

/** The size request (bytes=0-0): Content-Range answers that stop the download, and why. */
@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {

    @Test
    public void uneReponseSansTailleUtilisableFaitEchouerLeTelechargement() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertEquals("Format invalide pour Content-Range", echec(206, "bytes 0-0/*").getMessage());
        assertEquals("En-tête Content-Range manquant", echec(200, null).getMessage());
        assertEquals("La taille du fichier n'est pas disponible", echec(206, "bytes 0-0/0").getMessage());
    }

    /** Answers the requests with this status and Content-Range, without a server; returns the failure. */
    private static Throwable echec(int code, String contentRange) throws Exception {
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(chain -> {
            Response.Builder reponse = new Response.Builder().request(chain.request())
                    .protocol(Protocol.HTTP_1_1).code(code).message("-").body(ResponseBody.create(null, "x"));
            return contentRange == null ? reponse.build() : reponse.header("Content-Range", contentRange).build();
        }).build();
        ApiService api = new Retrofit.Builder().baseUrl("http://127.0.0.1/").client(client).build()
                .create(ApiService.class);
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
        return echec.getNow(null);
    }
}
