/*
 * Maps a class's curriculum JSON file onto a read-only object tree that Gson fills by reflection.
 * fileFor builds the path under the app's external Downloads folder, using the class name verbatim
 * as a subfolder. load reads that file and returns null both when it is missing and when reading
 * or parsing fails, so callers cannot tell the two cases apart. The nested static classes mirror
 * the JSON nesting: Champ, Matiere, Trimestre, Mois and Item. They have getters only, so they are
 * not changed after loading.
 */
package com.obvevex.kamalpha.models;

import android.content.Context;
import android.os.Environment;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Curriculum KAMALPHA d'une classe.
 * <p>
 * Arborescence : Champ → Matière → Trimestre → Mois → [Item].
 * <p>
 * Chaque classe possède son fichier : {@code <Downloads de l'app>/<CLASSE>/curriculum.json}.
 */
public class Curriculum {

    /** Nom de fichier canonique du curriculum pour une classe. */
    public static final String FILE_NAME = "curriculum.json";

    /**
     * Gson sets these fields from the JSON keys of the same name; any key absent from the file
     * leaves its field null.
     */
    private String classe;
    private String libelle;
    private String version;
    /**
     * Null when the JSON has no "champs" key, so walking the tree needs a null check at every list
     * level.
     */
    private List<Champ> champs;

    public String getClasse() {
        return classe;
    }

    public String getLibelle() {
        return libelle;
    }

    public String getVersion() {
        return version;
    }

    public List<Champ> getChamps() {
        return champs;
    }

    /** Fichier du curriculum pour une classe : {@code <Downloads de l'app>/<CLASSE>/curriculum.json}. */
    public static File fileFor(Context context, String classe) {
        // The class name becomes a folder name as given, so a name passed as "CP" reads from the
        // "CP" subfolder of the app's Downloads directory.
        File dir = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), classe);
        return new File(dir, FILE_NAME);
    }

    /**
     * Charge et parse le curriculum d'une classe depuis le stockage local.
     *
     * @return le curriculum, ou {@code null} s'il est absent ou illisible
     */
    public static Curriculum load(Context context, String classe) {
        File file = fileFor(context, classe);
        // A missing file returns null at once, without logging, before any stream is opened.
        if (!file.exists()) {
            return null;
        }
        // Try-with-resources closes the stream on every path, and explicit UTF-8 keeps accented
        // names intact whatever the platform default charset.
        try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(reader, Curriculum.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static class Champ {
        private String code;
        private String nom;
        private List<Matiere> matieres;

        public String getCode() {
            return code;
        }

        public String getNom() {
            return nom;
        }

        public List<Matiere> getMatieres() {
            return matieres;
        }
    }

    public static class Matiere {
        private String code;
        private String nom;
        /**
         * Maps the snake_case JSON key onto the camelCase field; when the key is absent the
         * primitive int stays 0.
         */
        @SerializedName("duree_seance_min")
        private int dureeSeanceMin;
        private List<Trimestre> trimestres;

        public String getCode() {
            return code;
        }

        public String getNom() {
            return nom;
        }

        public int getDureeSeanceMin() {
            return dureeSeanceMin;
        }

        public List<Trimestre> getTrimestres() {
            return trimestres;
        }
    }

    public static class Trimestre {
        private int numero;
        /**
         * Kept as text exactly as it appears in the JSON; no number is parsed from it.
         */
        @SerializedName("volume_horaire")
        private String volumeHoraire;
        private List<Mois> mois;

        public int getNumero() {
            return numero;
        }

        public String getVolumeHoraire() {
            return volumeHoraire;
        }

        public List<Mois> getMois() {
            return mois;
        }
    }

    public static class Mois {
        private String nom;
        private List<Item> items;

        public String getNom() {
            return nom;
        }

        public List<Item> getItems() {
            return items;
        }
    }

    public static class Item {
        /** Type d'item : un contenu pédagogique. */
        public static final String TYPE_CONTENU = "contenu";
        /** Flux des items de calcul mental. */
        public static final String FLUX_CALCUL_MENTAL = "calcul_mental";

        private String id;
        private String type;
        private String flux;
        private String theme;
        private String contenu;
        /**
         * Primitive int, so an item without "seances" in the JSON reads as 0.
         */
        private int seances;

        public String getId() {
            return id;
        }

        public String getType() {
            return type;
        }

        public String getFlux() {
            return flux;
        }

        public String getTheme() {
            return theme;
        }

        public String getContenu() {
            return contenu;
        }

        public int getSeances() {
            return seances;
        }

        public boolean isContenu() {
            // The constant is the receiver of equals, so a null type returns false instead of
            // throwing.
            return TYPE_CONTENU.equals(type);
        }

        public boolean isCalculMental() {
            // Same constant-first comparison: an item with no flux is never treated as mental
            // calculation.
            return FLUX_CALCUL_MENTAL.equals(flux);
        }
    }
}
