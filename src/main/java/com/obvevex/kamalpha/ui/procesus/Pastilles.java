package com.obvevex.kamalpha.ui.procesus;

import com.obvevex.kamalpha.R;
import com.obvevex.kamalpha.models.ItemUi;

import java.text.Normalizer;
import java.util.Locale;

/**
 * Pastilles (étiquettes visuelles) de l'arborescence par niveau.
 */
final class Pastilles {

    private Pastilles() {
    }

    // Libellés courts des trimestres.
    private static final String[] ORDINAUX = {"1er", "2e", "3e"};

    /** Pastille d'un trimestre : ordinal court ("1er", "2e"...). */
    static ItemUi trimestre(int index, String titre) {
        // index is zero-based. Indices 0 to 2 use ORDINAUX, and from 3 on the label is index + 1
        // followed by "e", so 3 gives "4e".
        String ordinal = index < ORDINAUX.length ? ORDINAUX[index] : (index + 1) + "e";
        return ItemUi.withBadge(
                ordinal, R.color.niveau_trimestre, R.color.white,
                titre);
    }

    /** Pastille d'un mois : trois premières lettres sans accent, en majuscules. */
    static ItemUi mois(String titre) {
        String sansAccent = sansAccent(titre);
        // A name shorter than three letters is kept whole. "Février" gives "FEV".
        String code = sansAccent.length() >= 3
                ? sansAccent.substring(0, 3).toUpperCase(Locale.FRENCH)
                : sansAccent.toUpperCase(Locale.FRENCH);
        // juil / juillet s'abrègent en JUL, pour ne pas se confondre avec juin.
        code = sansAccent.startsWith("juil") ? "JUL" : code;
        return ItemUi.withBadge(code, R.color.niveau_mois, R.color.white, titre);
    }

    /** Pastille d'une semaine : "S1", "S2"... */
    static ItemUi semaine(int position, String titre) {
        // position is zero-based, so 0 gives "S1".
        return ItemUi.withBadge(
                "S" + (position + 1), R.color.niveau_semaine, R.color.white,
                titre);
    }

    /** Pastille d'un jour : trois premières lettres sans accent, en majuscules. */
    static ItemUi jour(String titre) {
        String sansAccent = sansAccent(titre);
        // "Mercredi" gives "MER" and "samedi" gives "SAM". A name shorter than three letters is
        // kept whole.
        String code = sansAccent.length() >= 3 ? sansAccent.substring(0, 3) : sansAccent;
        return ItemUi.withBadge(
                code.toUpperCase(Locale.FRENCH), R.color.niveau_jour, R.color.white,
                titre);
    }

    /** Un conte : pastille au picto lion. */
    static ItemUi conte(String titre) {
        return ItemUi.withBadge("\uD83E\uDD81", R.color.niveau_conte, R.color.white, titre);
    }

    /** Une matière (ex. "Lecture", "Mathématique") : pictogramme déduit de son nom. */
    static ItemUi matiere(String titre) {
        return ItemUi.withBadge(
                pictogrammeMatiere(titre), R.color.niveau_matiere, R.color.black,
                titre);
    }

    /** Une activité : pictogramme déduit de son type ; un libellé remplace la lecture du titre. */
    static ItemUi activite(String typeJson, String titre) {
        return ItemUi.withBadge(
                pictogrammeActivite(typeJson), R.color.niveau_activite, R.color.black,
                titre).sansLectureDuTitre(libelleActivite(typeJson));
    }

    /** Libellé synthétique annoncé à la place du titre pour une activité. */
    private static String libelleActivite(String typeJson) {
        // A null type and any unlisted type, including "cours_texte" and "cours_diaporama", are
        // announced as "Leçon".
        if (typeJson == null) {
            return "Leçon";
        }
        switch (typeJson) {
            case "cours_video":
                return "Vidéo";
            case "exercice":
                return "Exercice";
            case "examen":
                return "Évaluation";
            default:
                return "Leçon";
        }
    }

    private static String pictogrammeMatiere(String titre) {
        // "expression orale" avant "expression écrite", et la Production d'écrit
        // reste une matière distincte de l'Expression écrite.
        String nom = sansAccent(titre);
        if (nom.startsWith("lecture")) return "\uD83D\uDCD6";
        if (nom.startsWith("ecriture")) return "\u270f\ufe0f";
        if (nom.startsWith("expression orale")) return "\ud83d\udde3\ufe0f";
        if (nom.startsWith("expression ecrite")) return "\uD83D\uDCDD";
        if (nom.startsWith("vocabulaire")) return "\uD83D\uDD24";
        if (nom.startsWith("grammaire")) return "\uD83E\uDDE9";
        if (nom.startsWith("conjugaison")) return "\u23f3";
        if (nom.startsWith("orthographe")) return "\uD83D\uDD21";
        if (nom.startsWith("math")) return "\uD83D\uDD22";
        if (nom.startsWith("science")) return "\uD83D\uDD2C";
        if (nom.startsWith("tic")) return "\uD83D\uDCBB";
        if (nom.startsWith("education civique")) return "\uD83E\uDD1D";
        if (nom.startsWith("histoire")) return "\ud83c\udfdb\ufe0f";
        if (nom.startsWith("geographie")) return "\uD83C\uDF0D";
        if (nom.startsWith("eps")) return "\u26bd";
        if (nom.startsWith("art")) return "\uD83C\uDFA8";
        if (nom.startsWith("production")) return "\uD83E\uDDFA";
        return "\uD83D\uDCDA";
    }

    private static String pictogrammeActivite(String typeJson) {
        if (typeJson == null) {
            return "\uD83D\uDCC4";
        }
        switch (typeJson) {
            case "exercice":
                return "\u270d\ufe0f";   // application
            case "examen":
                return "\uD83C\uDFC6";   // évaluation
            case "cours_diaporama":
                return "\ud83d\uddbc\ufe0f";   // diaporama
            case "cours_video":
                return "\uD83C\uDFAC";   // vidéo
            case "cours_texte":
            default:
                return "\uD83D\uDCC4";   // page
        }
    }

    private static String sansAccent(String texte) {
        if (texte == null) {
            return "";
        }
        String decompose = Normalizer.normalize(texte, Normalizer.Form.NFD);
        // NFD splits each accented letter into a base letter plus a combining mark, and \p{M}
        // removes the marks. "Géographie" becomes "geographie", and null gives "".
        return decompose.replaceAll("\\p{M}", "").toLowerCase(Locale.FRENCH).trim();
    }
}
