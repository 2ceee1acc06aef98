package com.obvevex.kamalpha.utils;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Utilitaires de gestion des avatars :
 *  - les avatars LIVRÉS sont des fichiers statiques dans assets/avatars/ ;
 *  - les autres icônes sont des fichiers résolus par FileUtils.getImageFile.
 *
 * Format des chemins stockés :
 *  - avatar livré   → "asset:avatars/" + nom de fichier
 *  - autre icône    → nom de fichier classique
 */
public final class AvatarUtils {

    private static final String DOSSIER_AVATARS = "avatars";

    /** Préfixe d'une icône qui pointe vers un avatar livré. */
    public static final String PREFIXE_ASSET = "asset:";

    private AvatarUtils() {
    }

    /** @return vrai si l'icône stockée désigne un avatar livré (asset:). */
    public static boolean estAvatar(@Nullable String icone) {
        // Null returns false.
        return icone != null && icone.startsWith(PREFIXE_ASSET);
    }

    /** Convertit un nom de fichier d'avatar en valeur d'icône stockée. */
    @NonNull
    public static String iconePourAvatar(@NonNull String nomFichier) {
        // For example, "x.png" becomes "asset:avatars/x.png".
        return PREFIXE_ASSET + DOSSIER_AVATARS + "/" + nomFichier;
    }

    /** File-URI d'un avatar livré. */
    @NonNull
    public static Uri uriAvatar(@NonNull String nomFichier) {
        // Takes a bare file name, whereas source() takes the stored value. Both give the same URI
        // for the same avatar.
        return Uri.parse("file:///android_asset/" + DOSSIER_AVATARS + "/" + nomFichier);
    }

    /**
     * Source de chargement d'image :
     *  - null/vide            → null ;
     *  - avatar livré (asset) → un Uri "file:///android_asset/..." ;
     *  - autre icône          → le File renvoyé par FileUtils.getImageFile.
     */
    @Nullable
    public static Object source(@NonNull Context context, @Nullable String icone) {
        // Null or empty returns null.
        if (icone == null || icone.isEmpty()) return null;
        if (estAvatar(icone)) {
            return Uri.parse("file:///android_asset/" + icone.substring(PREFIXE_ASSET.length()));
        }
        return FileUtils.getImageFile(context, icone);
    }

    /** Liste les noms de fichiers des avatars livrés, triés par catégorie. */
    @NonNull
    public static List<String> listerAvatars(@NonNull Context context) {
        List<String> noms = new ArrayList<>();
        try {
            String[] contenu = context.getAssets().list(DOSSIER_AVATARS);
            // list() may return null. On IOException the list stays empty, and an empty list is
            // returned.
            if (contenu != null) noms.addAll(Arrays.asList(contenu));
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Tri par catégorie (fille, garcon, femme, homme, puis le reste),
        // puis par nom à l'intérieur d'une catégorie
        List<String> categories = Arrays.asList("fille", "garcon", "femme", "homme");
        // Sorts by category first, then by plain string order within a category.
        noms.sort((a, b) -> {
            int ca = categorieIndex(a, categories);
            int cb = categorieIndex(b, categories);
            if (ca != cb) return Integer.compare(ca, cb);
            return a.compareTo(b);
        });
        return noms;
    }

    private static int categorieIndex(String nom, List<String> categories) {
        for (int i = 0; i < categories.size(); i++) {
            // A category matches only when surrounded by underscores, and the first match in list
            // order wins. For example, "a_garcon_1.png" has index 1.
            if (nom.contains("_" + categories.get(i) + "_")) return i;
        }
        // Names with no category get index 4 and sort after all categories.
        return categories.size();
    }
}
