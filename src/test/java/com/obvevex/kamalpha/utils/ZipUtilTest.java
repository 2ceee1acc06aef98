/*
 * Builds AES-encrypted zips with zip4j, using the password "secret", in the app's external
 * Downloads folder, then calls ZipUtil.unzipFileWithPassword on them. With the right password the
 * test expects the entries to be extracted under a folder named after the class, keeping their
 * paths, and the zip to be deleted. With a wrong password it expects false and the zip left in
 * place.
 */
package com.obvevex.kamalpha.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.model.enums.EncryptionMethod;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The install step behind the licence: the class zip, encrypted, extracted with its password. */
@RunWith(RobolectricTestRunner.class)
public class ZipUtilTest {

    @Test
    public void extraitLaClasseDansSonDossierEtSupprimeLeZipMaisPasSansLeBonMotDePasse() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File telechargements = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        byte[] page = "<p>Leçon 1</p>".getBytes(StandardCharsets.UTF_8);
        // Both zips hold the same content with the same password, so the only difference between
        // the two calls is the password passed to ZipUtil.
        zipper(new File(telechargements, "CP1.zip"), page);
        zipper(new File(telechargements, "CE1.zip"), page);

        assertTrue(ZipUtil.unzipFileWithPassword(context, "CP1.zip", "CP1", "secret"));
        assertArrayEquals(page, Files.readAllBytes(new File(telechargements, "CP1/trimestre1/lecon.html").toPath()));
        // The zip is expected to be deleted once extraction succeeds.
        assertFalse(new File(telechargements, "CP1.zip").exists());

        assertFalse(ZipUtil.unzipFileWithPassword(context, "CE1.zip", "CE1", "faux"));
        // After a failure the zip is expected to remain, so another attempt can still read it.
        assertTrue(new File(telechargements, "CE1.zip").exists());
    }

    private static void zipper(File zip, byte[] contenu) throws Exception {
        ZipParameters parametres = new ZipParameters();
        parametres.setEncryptFiles(true);
        parametres.setEncryptionMethod(EncryptionMethod.AES);
        // An entry inside a subfolder checks that the folder tree is rebuilt under the class
        // folder.
        parametres.setFileNameInZip("trimestre1/lecon.html");
        try (ZipFile fichier = new ZipFile(zip, "secret".toCharArray())) {
            fichier.addStream(new ByteArrayInputStream(contenu), parametres);
        }
    }
}
