/*
 * Reads schema.json from Downloads/<classeCode> in app-specific external storage, the folder that
 * ZipUtil extracts into. It maps the file to a Schema with one shared Gson instance.
 */
package com.obvevex.kamalpha.utils;

import android.content.Context;
import android.os.Environment;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class JsonUtil {

    private static final Gson gson = new Gson();

    public static Schema loadSchema(Context context, String classeCode) {

        // Accéder au répertoire Download
        File downloadDir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);

        // Construire le chemin complet du fichier schema.json
        File classeDir = new File(downloadDir, classeCode);
        File schemaFile = new File(classeDir, "schema.json");

        // A missing file, a read error or malformed JSON is logged and returned as null, so
        // callers check for null instead of catching an exception.
        try (FileReader fileReader = new FileReader(schemaFile)) {
            return gson.fromJson(fileReader, Schema.class);
        } catch (JsonIOException | JsonSyntaxException | IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
