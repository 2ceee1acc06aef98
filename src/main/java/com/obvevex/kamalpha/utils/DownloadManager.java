/*
 * Downloads a URL into the app's external Downloads folder in 1 MB ranged requests over Retrofit,
 * with pause, resume and cancel. startDownload resets the counters, then probes the total size
 * with a bytes=0-0 request read from Content-Range. downloadFileInParts then requests one range,
 * writes it and, from the response callback, requests the next until downloadedBytes reaches the
 * total. The isPaused and isCancelled flags are shared between the control methods and the write
 * loop, which stops mid-chunk when either is set. call holds the current request so pause and
 * cancel can stop it, and failures other than these delete the file and report through
 * DownloadCallback.
 */
package com.obvevex.kamalpha.utils;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.obvevex.kamalpha.api.ApiService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

public class DownloadManager {
    private final ApiService apiService;
    /**
     * Set by pauseDownload and read by the write loop and onResponse, so a stop is not reported as
     * a failure.
     */
    private boolean isPaused = false;
    private boolean isCancelled = false;
    /**
     * Offset of the next range to request; always advanced by a whole PART_SIZE, so it stays a
     * multiple of 1 MB.
     */
    private long downloadedBytes = 0;
    /**
     * Holds -1 until the size probe answers.
     */
    private long totalFileSize = -1; // Taille totale
    private String downloadUrl;
    private String destinationPath;
    /**
     * Latest range request, kept so pauseDownload and cancelDownload can cancel it.
     */
    private Call<ResponseBody> call;
    /**
     * Range ends are inclusive, so one part from offset 0 is bytes=0-1048575.
     */
    private static final int PART_SIZE = 1024 * 1024; // 1 Mo
    private final DownloadCallback callback;


    // Interface pour les callbacks
    public interface DownloadCallback {
        void onDownloadStart();

        /**
         * downloadedBytes includes the bytes written so far in the current chunk, and totalBytes
         * is the size from the probe.
         */
        void onDownloadProgress(long downloadedBytes, long totalBytes);

        void onDownloadPaused();

        void onDownloadResumed();

        void onDownloadCanceled();

        void onDownloadComplete();

        void onDownloadFailed(Throwable t);
    }

    public DownloadManager(ApiService apiService, DownloadCallback callback) {
        this.apiService = apiService;
        this.callback = callback;
    }

    /**
     * Each call restarts at offset 0, and the file is resolved in the same folder that
     * isFilePresent checks.
     */
    public void startDownload(String url, Context context, String filename) {
        this.downloadUrl = url;
        // Chaque téléchargement repart de l'octet 0.
        this.downloadedBytes = 0;
        this.totalFileSize = -1;

        if (!isExternalStorageAvailable()) {
            if (callback != null) {
                callback.onDownloadFailed(new IOException("Le stockage externe n'est pas disponible"));
            }
            return;
        }

        // Null when shared storage is not available, which is reported as the same storage
        // failure.
        File downloadsDir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (downloadsDir != null) {
            this.destinationPath = new File(downloadsDir, filename).getAbsolutePath();
            this.isPaused = false;
            this.isCancelled = false;

            if (callback != null) {
                callback.onDownloadStart();
            }

            // The first chunk is requested only after the size is known, because
            // downloadFileInParts compares the offset against totalFileSize to stop.
            getTotalFileSize(new Callback<Long>() {
                @Override
                public void onSuccess(Long totalSize) {
                    Log.d("DownloadManager", "Taille totale du fichier : " + totalSize);
                    totalFileSize = totalSize;
                    downloadFileInParts();
                }

                @Override
                public void onFailure(Throwable t) {
                    Log.e("DownloadManager", "Impossible d'obtenir la taille du fichier", t);
                    if (callback != null) {
                        callback.onDownloadFailed(t);
                    }
                }
            });
        } else {
            if (callback != null) {
                callback.onDownloadFailed(new IOException("Le stockage externe n'est pas disponible"));
            }
        }
    }


    private void downloadFileInParts() {
        // Only a reported size of exactly zero is caught here.
        if (totalFileSize == 0) {
            if (callback != null) {
                callback.onDownloadFailed(new IllegalStateException("La taille du fichier n'est pas disponible"));
            }
            return; // Abandonner si la taille n'est pas connue
        }

        // Plage d'octets à télécharger
        String range = "bytes=" + downloadedBytes + "-" + (downloadedBytes + PART_SIZE - 1);

        call = apiService.downloadContent(downloadUrl, range);
        call.enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    // The first chunk replaces any earlier file, and later chunks append.
                    boolean append = downloadedBytes > 0;

                    if (writeResponseBodyToDisk(response.body(), append)) {
                        // The offset advances by PART_SIZE, not by the bytes read; for a
                        // 2621440-byte file the offset becomes 3145728 after the third chunk,
                        // passes the total and completes.
                        downloadedBytes += PART_SIZE;

                        // Vérifiez si tout est téléchargé
                        if (downloadedBytes >= totalFileSize) {
                            if (callback != null) {
                                callback.onDownloadComplete();
                            }
                        } else {
                            // Continuer à télécharger la prochaine partie
                            downloadFileInParts();
                        }
                    } else if (!isPaused && !isCancelled) {
                        // A pause or cancel stops the write on purpose and is not a failure. A
                        // failed download leaves no partial file, which isFilePresent would take
                        // for a downloaded one.
                        new File(destinationPath).delete();
                        if (callback != null) {
                            callback.onDownloadFailed(new IOException("Échec de l'écriture du fichier"));
                        }
                    }
                } else {
                    // A non-2xx response removes what was written and stops the chain.
                    new File(destinationPath).delete();
                    if (callback != null) {
                        callback.onDownloadFailed(new IOException("Erreur du serveur"));
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A call cancelled by pauseDownload or cancelDownload is not a failure.
                if (call.isCanceled()) return;
                new File(destinationPath).delete();
                if (callback != null) {
                    callback.onDownloadFailed(t);
                }
            }
        });
    }

    /**
     * Result callback used by getTotalFileSize.
     */
    public interface Callback<T> {
        void onSuccess(T value);

        void onFailure(Throwable t);
    }

    /**
     * Uses the downloadUrl field, so startDownload must have set it first; the parameter shadows
     * the DownloadCallback field. Content-Range "bytes 0-0/5242880" yields 5242880, while a
     * non-numeric part after the slash reports a format failure.
     */
    public void getTotalFileSize(Callback<Long> callback) {
        apiService.getFilePartial(downloadUrl, "bytes=0-0") // Demande une petite plage
                .enqueue(new retrofit2.Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (response.isSuccessful()) {
                            String contentRange = response.headers().get("Content-Range");
                            if (contentRange != null && contentRange.contains("/")) {
                                try {
                                    // Extraire la taille totale après "/"
                                    long totalSize = Long.parseLong(contentRange.split("/")[1]);
                                    callback.onSuccess(totalSize);
                                } catch (NumberFormatException e) {
                                    callback.onFailure(new IllegalArgumentException("Format invalide pour Content-Range", e));
                                }
                            } else {
                                callback.onFailure(new IllegalStateException("En-tête Content-Range manquant"));
                            }
                        } else {
                            callback.onFailure(new IOException("Erreur HTTP : " + response.code()));
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        callback.onFailure(t);
                    }
                });
    }

    public void pauseDownload() {
        if (call != null) {
            // The flag is set before cancel() so the write loop and onResponse see the stop as
            // intended.
            isPaused = true;
            // Retrofit reports the cancelled call through onFailure, which ignores it.
            call.cancel();
            if (callback != null) {
                callback.onDownloadPaused();
            }
        }
    }

    /**
     * Restarts at downloadedBytes, which still points at the start of the interrupted chunk, so
     * that chunk is requested whole again.
     */
    public void resumeDownload() {
        if (isPaused) {
            isPaused = false;
            if (callback != null) {
                callback.onDownloadResumed();
            }
            downloadFileInParts();
        }
    }

    public void cancelDownload() {
        if (call != null) {
            // With the flag set, the write loop returns early and no further chunk is requested.
            isCancelled = true;
            call.cancel();
            if (callback != null) {
                callback.onDownloadCanceled();
            }
        }
    }

    /**
     * Returns false on I/O error or when paused or cancelled mid-chunk. Bytes already written stay
     * in the file until the chunk is requested again.
     */
    private boolean writeResponseBodyToDisk(ResponseBody body, boolean append) {
        try {
            try (InputStream inputStream = body.byteStream();
                 FileOutputStream outputStream = new FileOutputStream(new File(destinationPath), append)) {
                // Drops what a paused chunk left after the last whole chunk, so that a resume
                // does not write it twice.
                outputStream.getChannel().truncate(downloadedBytes);
                byte[] buffer = new byte[4096];
                int bytesRead;
                long totalRead = 0;

                while ((bytesRead = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, bytesRead);
                    totalRead += bytesRead;

                    if (callback != null) {
                        // Reported after every buffer of up to 4096 bytes.
                        callback.onDownloadProgress(downloadedBytes + totalRead, totalFileSize);
                    }
                    // Checked after the write, so up to one buffer is written past the moment of
                    // the stop.
                    if (isCancelled || isPaused) {
                        return false;
                    }
                }
                outputStream.flush();
            }
            // True only when the stream reached its end.
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public boolean isExternalStorageAvailable() {
        String state = Environment.getExternalStorageState();
        // Only a mounted state counts as available.
        return Environment.MEDIA_MOUNTED.equals(state);
    }

    public boolean isFilePresent(String filename, Context context) {
        if (!isExternalStorageAvailable()) {
            Log.e("DownloadManager", "Le stockage externe n'est pas disponible");
            return false;
        }

        File filesDir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (filesDir != null) {
            File file = new File(filesDir, filename);
            // Checks only that the file exists, not its size.
            return file.exists();
        } else {
            Log.e("DownloadManager", "Le répertoire externe de fichiers est introuvable");
            return false;
        }
    }
}
