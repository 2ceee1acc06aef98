/*
 * Copies content into the app's external files area and rebuilds paths to it. An image URI is
 * copied to Pictures/Images under its display name, and getImageFile turns that returned name back
 * into a File. HTML streams go to Downloads/<classeCode>/<fileName>, the same path getHtmlFile
 * computes, or to a new file in the cache directory. Streams passed in by the caller are read to
 * the end but left open.
 */
package com.obvevex.kamalpha.utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtils {
    private static final String HTML_DIRECTORY_NAME = "HtmlFiles";
    private static final String IMAGE_DIRECTORY_NAME = "Images";

    /**
     * Returns only the file name, not a path. A file with the same name is overwritten, because
     * FileOutputStream truncates it.
     */
    public static String saveImage(Context context, Uri imageUri) throws IOException {

        File storageDir = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), IMAGE_DIRECTORY_NAME);
        if (!storageDir.exists()) {
            storageDir.mkdirs();
        }

        // Utiliser le nom original du fichier
        String fileName = getFileName(context, imageUri);
        // getFileName already falls back to the last path segment, so null means both the display
        // name and that segment were missing.
        if (fileName == null) {
            throw new IOException("Impossible de récupérer le nom du fichier");
        }

        // Ne garder que le dernier segment pour rester dans le répertoire des images
        File imageFile = new File(storageDir, new File(fileName).getName());

        try (InputStream inputStream = context.getContentResolver().openInputStream(imageUri);
             FileOutputStream outputStream = new FileOutputStream(imageFile)) {

            if (inputStream == null) {
                throw new IOException("Impossible d'ouvrir l'URI");
            }

            byte[] buffer = new byte[1024];
            int bytesRead;
            while ((bytesRead = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, bytesRead);
            }
        }

        return imageFile.getName();
    }

    public static String getFileName(Context context, Uri uri) {
        String result = null;
        if ("content".equals(uri.getScheme())) {
            try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    result = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                }
            }
        }
        if (result == null) {
            result = uri.getLastPathSegment();
        }
        return result;
    }

    /**
     * BitmapFactory.decodeFile returns null when the file is missing or cannot be decoded, so
     * callers must check the result.
     */
    public static Bitmap getBitmapFromFile(String filePath) {
        return BitmapFactory.decodeFile(filePath);
    }

    public static File getImageFile(Context context, String imageName) {

        File storageDir = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), IMAGE_DIRECTORY_NAME);
        return new File(storageDir, imageName);
    }

    /**
     * Builds the same path that saveHtml writes to, but creates no folder and does not check that
     * the file exists.
     */
    public static File getHtmlFile(Context context, String classeCode, String fileName) {
        // Accéder au répertoire Download
        File downloadDir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        // Construire le chemin complet du fichier HTML
        File htmlDir = new File(downloadDir, classeCode);
        return new File(htmlDir, fileName);
    }

    /**
     * The caller owns inputStream and must close it. Returns the absolute path of the written
     * file.
     */
    public static String saveHtml(Context context, String classeCode, String fileName, InputStream inputStream) throws IOException {
        // Accéder au répertoire Download
        File downloadDir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        File htmlDir = new File(downloadDir, classeCode);

        // Créer le répertoire si nécessaire
        if (!htmlDir.exists()) {
            htmlDir.mkdirs();
        }

        // Construire le chemin complet du fichier HTML
        File htmlFile = new File(htmlDir, fileName);

        // Écrire le contenu du flux d'entrée dans le fichier HTML
        try (FileOutputStream fos = new FileOutputStream(htmlFile)) {
            byte[] buffer = new byte[1024];
            int bytesRead;
            while ((bytesRead = inputStream.read(buffer)) > 0) {
                fos.write(buffer, 0, bytesRead);
            }
        }

        return htmlFile.getAbsolutePath();
    }

    /**
     * File.createTempFile gives each call a new unique name that starts with temp and ends in
     * .html. Nothing here deletes the file afterwards.
     */
    public static File createTempFile(Context context, InputStream inputStream) throws IOException {
        File tempFile = File.createTempFile("temp", ".html", context.getCacheDir());
        try (FileOutputStream fos = new FileOutputStream(tempFile)) {
            byte[] buffer = new byte[1024];
            int bytesRead;
            while ((bytesRead = inputStream.read(buffer)) > 0) {
                fos.write(buffer, 0, bytesRead);
            }
        }
        return tempFile;
    }

}
