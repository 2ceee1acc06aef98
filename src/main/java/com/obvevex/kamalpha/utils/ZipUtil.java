package com.obvevex.kamalpha.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.exception.ZipException;

public class ZipUtil {

    /**
     * Extracts Downloads/<zipFileName> into Downloads/<classeCode>, where JsonUtil, FileUtils and
     * ServeurContenus read. Returns true once extraction succeeds, even if the archive cannot be
     * deleted afterwards.
     */
    public static boolean unzipFileWithPassword(Context context, String zipFileName, String classeCode, String password) {
        try {
            // Accéder au répertoire Download
            File downloadDir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);

            // Vérifier si le répertoire Download est accessible
            if (downloadDir == null) {
                System.out.println("Erreur : répertoire Download non accessible.");
                return false;
            }

            // Fichier ZIP source présent dans le répertoire Download
            File zipFile = new File(downloadDir, zipFileName);

            // Créer un sous-dossier pour l'extraction (basé sur le code de la classe)
            File outputDir = new File(downloadDir, classeCode);
            if (!outputDir.exists()) {
                outputDir.mkdirs(); // Créer les répertoires nécessaires
            }

            // Charger le fichier ZIP avec Zip4J
            ZipFile zip = new ZipFile(zipFile);

            // Vérifier si le ZIP est chiffré
            if (zip.isEncrypted()) {
                // Appliquer le mot de passe
                zip.setPassword(password.toCharArray());
            }

            // Extraire le contenu directement dans le répertoire de destination
            zip.extractAll(outputDir.getAbsolutePath());

            System.out.println("Décompression terminée : " + outputDir.getAbsolutePath());

            // Supprimer le fichier ZIP après extraction
            boolean deleted = zipFile.delete();
            if (deleted) {
                System.out.println("Fichier ZIP supprimé avec succès.");
            } else {
                System.out.println("Échec de la suppression du fichier ZIP.");
            }
            return true;
        } catch (ZipException e) {
            e.printStackTrace();
            System.out.println("Erreur lors de la décompression : " + e.getMessage());
            return false;
        }
    }
}
