/*
 * Gson model of a class curriculum: Trimestre holds Mois, Mois holds Semaine, Semaine holds a
 * Conte and Jour, Jour holds Module, and Module holds Activite. Each Activite may carry a Contenu
 * with media and Interaction entries. Fields without @SerializedName match JSON keys of the same
 * name. Every nested type is Serializable, so the whole tree can go through Java serialization.
 * Parcours walks this tree to order activities, and JsonUtil or loadFromJsonFile build it from
 * schema.json.
 */
package com.obvevex.kamalpha.utils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Serializable;
import java.util.List;

public class Schema implements Serializable {

    @SerializedName("classe")
    private String classe;
    @SerializedName("libelle")
    private String libelle;
    @SerializedName("version")
    private String version;
    @SerializedName("curriculum")
    private String curriculum;
    /**
     * Read from the JSON key trimestres and left null when the key is absent; Parcours checks for
     * that null.
     */
    private List<Trimestre> trimestres;

    public String getClasse() {
        return classe;
    }

    public String getLibelle() {
        return libelle;
    }

    public String getVersion() {
        return version;
    }

    public String getCurriculum() {
        return curriculum;
    }

    public List<Trimestre> getTrimestres() {
        return trimestres;
    }

    public static class Trimestre implements Serializable {
        /**
         * Mapped from the JSON key name; Mois, Semaine, Jour and Module map nom the same way.
         */
        @SerializedName("name")
        private String nom;
        private List<Mois> mois;

        public String getNom() { return nom; }
        public List<Mois> getMois() { return mois; }
    }

    public static class Mois implements Serializable {
        @SerializedName("name")
        private String nom;
        private List<Semaine> semaines;

        public String getNom() { return nom; }
        public List<Semaine> getSemaines() { return semaines; }
    }

    public static class Semaine implements Serializable {
        @SerializedName("name")
        private String nom;
        private Conte conte;
        private List<Jour> jours;

        public String getNom() { return nom; }
        public Conte getConte() { return conte; }
        public List<Jour> getJours() { return jours; }
    }

    public static class Jour implements Serializable {
        @SerializedName("name")
        private String nom;
        private List<Module> modules;

        public String getNom() { return nom; }
        public List<Module> getModules() { return modules; }
    }

    public static class Module implements Serializable {
        @SerializedName("name")
        private String nom;
        @SerializedName("description")
        private String description;
        private List<Activite> activites;

        public String getNom() { return nom; }
        public String getDescription() { return description; }
        public List<Activite> getActivites() { return activites; }
    }

    public static class Activite implements Serializable {

        /**
         * Status value for a ready activity. Only ready activities are ranked and counted by
         * Parcours.
         */
        public static final String STATUT_PRET = "pret";

        @SerializedName("id")
        private String id;
        @SerializedName("ref")
        private String ref;
        @SerializedName("type")
        private String type;
        @SerializedName("statut")
        private String statut;
        /**
         * A nullable Integer, so a missing duree_min stays null instead of becoming 0.
         */
        @SerializedName("duree_min")
        private Integer dureeMin;
        @SerializedName("matiere")
        private String matiere;
        @SerializedName("title")
        private String titre;
        @SerializedName("description")
        private String description;
        private Contenu contenu;

        public String getId() { return id; }
        public String getRef() { return ref; }
        public String getType() { return type; }

        /**
         * A missing or null statut reads as pret, so such activities count as ready. Any other
         * value counts as not ready, including pret in another case.
         */
        public String getStatut() {
            return statut == null ? STATUT_PRET : statut;
        }

        public boolean isPret() {
            return STATUT_PRET.equals(getStatut());
        }

        public String getMatiere() { return matiere; }
        public String getTitre() { return titre; }
        public String getDescription() { return description; }
        public Integer getDureeMin() { return dureeMin; }
        public Contenu getContenu() { return contenu; }

        /**
         * Compares case-sensitively. A null argument never matches, and neither does a null type.
         */
        public boolean isType(String autre) {
            return autre != null && autre.equals(type);
        }
    }

    /**
     * Uses the same title and duree_min keys as Activite.
     */
    public static class Conte implements Serializable {
        @SerializedName("id")
        private String id;
        @SerializedName("title")
        private String titre;
        @SerializedName("origine")
        private String origine;
        @SerializedName("duree_min")
        private Integer dureeMin;
        private String audio;
        private String texte;
        private String illustration;

        public String getId() { return id; }
        public String getTitre() { return titre; }
        public String getOrigine() { return origine; }
        public Integer getDureeMin() { return dureeMin; }
        public String getAudio() { return audio; }
        public String getTexte() { return texte; }
        public String getIllustration() { return illustration; }
    }

    public static class Interaction implements Serializable {
        private String type;
        private String question;
        private List<String> options;
        private String answer;
        private String file;

        private String h5p;

        public String getType() { return type; }
        public String getQuestion() { return question; }
        public List<String> getOptions() { return options; }
        public String getAnswer() { return answer; }
        public String getFile() { return file; }

        public String getH5p() { return h5p; }
        /**
         * true for any non-empty h5p string. This test and isFileInteraction are independent, so
         * one interaction can pass both.
         */
        public boolean isH5p() { return h5p != null && !h5p.isEmpty(); }
        public boolean isFileInteraction() { return file != null && !file.isEmpty(); }
    }

    public static class Contenu implements Serializable {
        private String texte;
        private List<String> images;
        private String video;
        private String diaporama;
        private List<Interaction> interactions;
        /**
         * bareme and seuil_reussite are nullable Doubles, so absent keys stay null instead of
         * becoming 0.
         */
        private Double bareme;

        @SerializedName("seuil_reussite")
        private Double seuilReussite;

        public String getVideo() { return video; }
        public String getDiaporama() { return diaporama; }
        public String getTexte() { return texte; }
        public List<String> getImages() { return images; }
        public List<Interaction> getInteractions() { return interactions; }
        public Double getBareme() { return bareme; }
        public Double getSeuilReussite() { return seuilReussite; }
    }

    /**
     * Only IOException is returned as null here. Gson's JsonSyntaxException and JsonIOException
     * are unchecked and reach the caller, unlike in JsonUtil.loadSchema. Each call builds a new
     * Gson.
     */
    public static Schema loadFromJsonFile(File file) {

        try (FileReader fileReader = new FileReader(file)) {

            return new Gson().fromJson(fileReader, Schema.class);

        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
