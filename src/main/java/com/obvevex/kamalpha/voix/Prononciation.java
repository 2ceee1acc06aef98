package com.obvevex.kamalpha.voix;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Prononciation d'une syllabe ou d'un son prononcé isolément, pour la synthèse vocale.
 *
 * <h3>Le problème qu'elle résout</h3>
 * <p>Le moteur de synthèse lit une consonne seule comme une lettre de l'alphabet
 * (« b » devient « bé », « m » devient « aime »). Dans la phrase « le son b », la lettre doit être
 * lue comme son, en appui sur la voyelle « e » — « be » — et non comme le nom de la lettre.</p>
 *
 * <h3>Ce qu'elle fait</h3>
 * <ul>
 *   <li>Elle repère, dans un texte libre, les passages qui désignent un son, et les balise
 *       {@code {...}} via {@link #marquer} : après « le/du son », « la syllabe », « entends »,
 *       « se dit », « Répète : », pour un texte réduit à un son seul, et pour une suite
 *       « b… d… p ».</li>
 *   <li>Elle adapte l'orthographe d'un son pour que le moteur le prononce ensuite comme un son.</li>
 * </ul>
 * <p>Classe {@code final} pure : aucune dépendance Android.</p>
 */
final class Prononciation {

    /** Un fragment du texte : tel quel, ou bien le nom d'un son à prononcer (à remplacer puis lire). */
    static final class Segment {
        final String texte;
        /**
         * When true, texte already holds the adapted spelling, not the raw sound.
         */
        final boolean son;

        Segment(String texte, boolean son) {
            this.texte = texte;
            this.son = son;
        }
    }

    private Prononciation() {
    }

    /**
     * Only lowercase letters are listed. The patterns use (?iu), so uppercase and accented
     * capitals such as "É" also match.
     */
    private static final String LETTRES = "a-zàâäéèêëîïôöùûüçœ";

    /** Un jeton = une syllabe ou un son court (1 à 4 lettres). */
    private static final String JETON = "[" + LETTRES + "]{1,4}";

    /** Fin attendue juste après un jeton : ponctuation ou fin de texte. */
    private static final String APRES = "(?=\\s*[.,;:!?…»)]|\\s*$)";

    /** Exclut les articles et petits mots, qui ne sont donc PAS un son. */
    private static final String PAS_UN_ARTICLE = "(?!(?:le|la|les|un|une|des|du|pas|bien|dans)\\b)";

    /** « le son b », « du son é », « une syllabe pa » — un son précis. */
    private static final Pattern APRES_MOT_CLE = Pattern.compile(
            "(?iu)(\\b(?:le|du|un|au|les|des|ce)\\s+sons?\\s+"
                    + "|\\b(?:la|une|les|des|cette)\\s+syllabes?\\s+"
                    + "|\\bentends?\\s+(?:pas\\s+)?"
                    + "|\\bse\\s+(?:dit|disent|lit|lisent)\\s+(?:aussi\\s+)?)"
                    + PAS_UN_ARTICLE + "(" + JETON + ")" + "(?=[\\s.,;:!?…»)]|$)");

    /** « Répète : é » — l'instruction de répétition d'une leçon. */
    private static final Pattern APRES_REPETE = Pattern.compile(
            "(?iu)(répète\\s*:\\s*)(" + JETON + ")" + APRES);

    /** Une suite de sons reliés par {@code …} : « b… d… p ». */
    private static final Pattern SUITE = Pattern.compile(
            "(?iu)(?<![\\p{L}{])" + JETON + "(?:\\s*…\\s*" + JETON + ")+(?![\\p{L}}])");

    /** Chaque son isolé à l'intérieur d'une suite. */
    private static final Pattern JETON_SEUL = Pattern.compile(
            "(?iu)(?<![\\p{L}{])(" + JETON + ")(?![\\p{L}}])");

    private static final Pattern MARQUE = Pattern.compile("\\{([^{}]+)\\}");

    /** Un texte entier réduit à un seul son, du type « é ». */
    private static final Pattern TEXTE_COURT = Pattern.compile(
            "(?iu)^\\s*" + JETON + "\\s*$");

    /**
     * Les sons les plus courants, figés : leur graphie prononçable a été choisie à la main
     * (« ou » se prononce « ou », « on » doit être nasal, « ai » devient « è »…). Une entrée ici
     * PRIME sur toute règle.
     */
    private static final Map<String, String> SONS = new HashMap<>();
    static {
        // A repeated key would overwrite the earlier pair in the map.
        String[][] paires = {
                // consonnes tenues ou redoublées, « ch », « ks »
                {"sss", "se"}, {"ss", "se"}, {"fff", "fe"}, {"vvv", "ve"}, {"zzz", "ze"},
                {"nnn", "ne"}, {"mmm", "me"}, {"lll", "le"}, {"rrr", "re"}, {"jjj", "je"},
                {"chhh", "che"}, {"ch", "che"}, {"ksss", "kse"}, {"ks", "kse"},
                // sons de consonnes accompagnées
                {"gn", "gne"}, {"gr", "gre"}, {"vr", "vre"}, {"br", "bre"}, {"bl", "ble"},
                {"cl", "cle"}, {"pl", "ple"}, {"fl", "fle"}, {"tr", "tre"}, {"dr", "dre"},
                {"pr", "pre"}, {"cr", "cre"}, {"fr", "fre"},
                // voyelles nasales et sons composés
                {"an", "an"}, {"en", "an"}, {"am", "an"}, {"em", "an"},
                {"in", "hein"}, {"ain", "hein"}, {"ein", "hein"}, {"im", "hein"},
                {"un", "un"}, {"on", "on"}, {"om", "on"},
                {"ou", "ou"}, {"oi", "oie"}, {"eu", "eux"}, {"oeu", "eux"}, {"œu", "eux"},
                {"au", "eau"}, {"eau", "eau"}, {"o", "eau"},
                {"ai", "è"}, {"ei", "è"}, {"è", "è"}, {"ê", "è"}, {"et", "è"}, {"es", "è"}, {"est", "è"},
                {"é", "é"}, {"ez", "é"}, {"er", "é"},
                {"e", "eu"}, {"y", "i"}, {"oua", "oua"},
        };
        for (String[] s : paires) {
            SONS.put(s[0], s[1]);
        }
    }

    /**
     * Découpe un texte en segments « tel quel » ou « son à prononcer », prêts à être lus dans
     * l'ordre. Les passages repérés par {@link #marquer} sont adaptés au fur et à mesure.
     */
    static List<Segment> decouper(String texte) {
        String txt = marquer(texte);
        List<Segment> resultat = new ArrayList<>();
        Matcher m = MARQUE.matcher(txt);
        int fin = 0;
        while (m.find()) {
            // Text between two adjacent marks is empty and is skipped, so no empty segment is
            // produced. An empty input gives an empty list.
            if (m.start() > fin) {
                resultat.add(new Segment(txt.substring(fin, m.start()), false));
            }
            // The marker pattern excludes braces from the content, so "{}" and nested braces stay
            // as plain text.
            resultat.add(new Segment(adapter(m.group(1)), true));
            fin = m.end();
        }
        if (fin < txt.length()) {
            resultat.add(new Segment(txt.substring(fin), false));
        }
        return resultat;
    }

    /**
     * Repère, dans un texte libre, chaque passage qui désigne un son ou une syllabe isolée, et
     * l'entoure de marqueurs {@code {...}}.
     */
    static String marquer(String texte) {
        // A whole text that is one token of 1 to 4 letters, with only spaces around it, is wrapped
        // as a single sound after trimming: " é " gives "{é}". The other patterns are then not
        // tried.
        if (TEXTE_COURT.matcher(texte).matches()) {
            return "{" + texte.trim() + "}";
        }
        Matcher m = SUITE.matcher(texte);
        StringBuffer tampon = new StringBuffer();
        while (m.find()) {
            String marque = JETON_SEUL.matcher(m.group()).replaceAll("{$1}");
            // quoteReplacement makes the built text literal, so a "$" or "\" is not read as a
            // group reference.
            m.appendReplacement(tampon, Matcher.quoteReplacement(marque));
        }
        m.appendTail(tampon);
        // Sequences are wrapped first. A token already wrapped starts with "{", which is not a
        // letter, so the keyword and "Répète" patterns cannot wrap it a second time and nest
        // braces.
        String marque = APRES_MOT_CLE.matcher(tampon.toString()).replaceAll("$1{$2}");
        return APRES_REPETE.matcher(marque).replaceAll("$1{$2}");
    }

    /**
     * Transforme un son (le plus souvent seul, comme « m », « é », « oi ») en graphie que le moteur
     * prononce comme ce son. Les sons courants passent par la table {@link #SONS} ; les
     * autres sont devinés par règles.
     */
    static String adapter(String s) {
        // Lowercasing with a fixed locale makes table lookups independent of the device's default
        // locale. SONS keys must therefore be lowercase.
        String minuscules = s.trim().toLowerCase(Locale.FRENCH);
        String figee = SONS.get(minuscules);
        if (figee != null) {
            return figee;
        }
        // A lone consonant missing from SONS leans on the vowel "e": "B" gives "be", "m" gives
        // "me". A lone vowel comes back lowercased and otherwise unchanged.
        if (minuscules.length() < 2) {
            return minuscules.matches("[aeiouyàâäéèêëîïôöùûüœ]") ? minuscules : minuscules + "e";
        }
        // The rules run in this order, each on the previous result. Most require a consonant just
        // before the ending, so "tai" gives "tè", "ber" gives "bé", "pe" gives "peu" and "bain"
        // gives "bin".
        return minuscules
                .replaceAll("^x(?=[aeiouéèy])", "ks")
                .replaceAll("(?<=[aeiouéè])x$", "kse")
                .replaceAll("^w(?=[aeiouéè])", "ou")
                .replaceAll("(?<=[^aeiou])y$", "i")
                .replaceAll("(?<=[^aeiouéè])eau$", "o")
                .replaceAll("(?<=[^aeiouéè])au$", "o")
                .replaceAll("(?<=[^aeiouéè])(ai|ei|et|es)$", "è")
                .replaceAll("(?<=[^aeiouéè])(er|ez)$", "é")
                .replaceAll("(?<=[^aeiouéè])en$", "an")
                .replaceAll("(?<=[^aeiouéè])e$", "eu")
                .replaceAll("(?<=[^aeiouéè])(ain|ein)$", "in");
    }
}
