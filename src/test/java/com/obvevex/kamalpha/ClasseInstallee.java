/*
 * Test helper for Robolectric tests. installer resets the app's singletons, then copies the CP1
 * sample class from test resources into the app's external downloads folder. semaine and activite
 * read that installed schema back through JsonUtil and Parcours, so they need installer to have
 * run first. attendre pumps the main looper until a condition holds. progression asks
 * ProgressRepository for a learner's CP1 progress and renders it as one sorted string that a test
 * can compare.
 */
package com.obvevex.kamalpha;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Environment;
import android.os.Looper;

import com.obvevex.kamalpha.callback.DbCallback;
import com.obvevex.kamalpha.models.ProgressionEntity;
import com.obvevex.kamalpha.repository.ProgressRepository;
import com.obvevex.kamalpha.repository.SchemaRepository;
import com.obvevex.kamalpha.room.AppDatabase;
import com.obvevex.kamalpha.room.DbHelper;
import com.obvevex.kamalpha.utils.JsonUtil;
import com.obvevex.kamalpha.utils.Parcours;
import com.obvevex.kamalpha.utils.Schema;
import com.obvevex.kamalpha.voix.AssistantVocal;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

/**
 * Aide aux tests : installe la classe d'exemple CP1 (src/test/resources/CP1) là où ZipUtil
 * l'extrait, après avoir oublié les singletons laissés par le test précédent.
 */
public final class ClasseInstallee {

    public static void installer(Context context) throws Exception {
        // The cache is cleared first so that a CP1 schema loaded by an earlier test is not reused.
        SchemaRepository.getInstance().clear();
        // Each listed class must declare a static field named exactly instance; setting it to null
        // makes the next accessor call build a fresh object with this test's context. A renamed
        // field makes getDeclaredField throw NoSuchFieldException.
        for (Class<?> c : new Class<?>[]{AppDatabase.class, DbHelper.class, ProgressRepository.class, AssistantVocal.class}) {
            Field instance = c.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        // The folder is found through schema.json's URL, so the resources must sit on disk as
        // plain files; Paths.get cannot resolve a resource packed inside a jar.
        Path source = Paths.get(ClasseInstallee.class.getResource("/CP1/schema.json").toURI()).getParent();
        Path cible = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "CP1").toPath();
        // Files.walk visits a folder before its contents, so each directory is created before
        // files are copied into it. The source root itself relativizes to an empty path and maps
        // to cible.
        try (Stream<Path> fichiers = Files.walk(source)) {
            for (Path fichier : (Iterable<Path>) fichiers::iterator) {
                Path copie = cible.resolve(source.relativize(fichier).toString());
                // Files.copy is called without REPLACE_EXISTING, so an existing file at the target
                // throws FileAlreadyExistsException. createDirectories accepts folders that
                // already exist.
                if (Files.isDirectory(fichier)) Files.createDirectories(copie);
                else Files.copy(fichier, copie);
            }
        }
    }

    public static Schema.Semaine semaine(Context context) {
        // Takes the first trimestre, mois and semaine in turn; an empty list at any level throws
        // IndexOutOfBoundsException.
        return JsonUtil.loadSchema(context, "CP1").getTrimestres().get(0).getMois().get(0).getSemaines().get(0);
    }

    public static Schema.Activite activite(Context context, String id) {
        for (Schema.Activite activite : Parcours.activitesDe(semaine(context))) {
            // A linear search by id; an id absent from the week fails the test with an
            // AssertionError carrying that id.
            if (activite.getId().equals(id)) return activite;
        }
        throw new AssertionError(id);
    }

    /** Laisse tourner le thread principal jusqu'à ce que la condition tienne. */
    public static void attendre(BooleanSupplier condition) throws InterruptedException {
        // Runs at most 150 rounds of running main-looper tasks plus a 20 ms sleep, about three
        // seconds in all. The assertion after the loop fails the test if the condition still does
        // not hold.
        for (int i = 0; i < 150 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * La progression de l'élève dans CP1 lue par ProgressRepository, après ce qui lui a été confié :
     * chaque ligne mise en forme (1 : activité, 2 : statut, 3 : score, 4 : barème, 5 : tentatives).
     */
    public static String progression(Context context, int eleveId, String format) throws InterruptedException {
        // An AtomicReference carries the result across threads, with null meaning no answer yet.
        // onFailure leaves it null, so attendre ends in a failed assertion.
        AtomicReference<Map<String, ProgressionEntity>> lue = new AtomicReference<>();
        ProgressRepository.getInstance().getProgress(context, eleveId, "CP1", new DbCallback<Map<String, ProgressionEntity>>() {
            @Override
            public void onSuccess(Map<String, ProgressionEntity> result) {
                lue.set(result);
            }

            @Override
            public void onFailure(Throwable t) {
            }
        });
        attendre(() -> lue.get() != null);
        // A TreeMap orders the lines by key, so the string stays the same whatever map order the
        // repository returns; toString prints {key=line, ...}.
        Map<String, String> lignes = new TreeMap<>();
        for (Map.Entry<String, ProgressionEntity> e : lue.get().entrySet()) {
            ProgressionEntity p = e.getValue();
            // The format refers to arguments by position. For example, "%1$s:%2$s" gives the
            // activity id, a colon, then the statut.
            lignes.put(e.getKey(), String.format(format, p.getActiviteId(), p.getStatut(), p.getScore(), p.getBareme(), p.getTentatives()));
        }
        return lignes.toString();
    }
}
