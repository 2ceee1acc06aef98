package com.obvevex.kamalpha.voix;

import android.app.Activity;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.obvevex.kamalpha.R;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Fait lire à voix haute l'élément cliquable touché, sur tout l'écran d'une activité.
 *
 * Un appui simple est lu ; un glissement ne dit rien. La lecture passe par un proxy
 * sur Window.Callback qui observe dispatchTouchEvent avant de transmettre l'événement.
 */
public final class LecteurDeTouchers {

    // Textes qui n'annoncent rien : pourcentages, puces, vide
    private static final Pattern A_IGNORER =
            Pattern.compile("^(\\d+\\s*%|[•▸▾✓]|\\s*)$");

    // Nombre de textes lus au plus dans un groupe
    private static final int MAX_TEXTES_CARTE = 2;

    private LecteurDeTouchers() {}

    /** Cette vue n'est pas lue quand on la touche (sauf l'indication d'un champ). */
    public static void nePasLire(View vue) {
        vue.setTag(R.id.voix_ne_pas_lire, Boolean.TRUE);
    }

    private static boolean muette(View vue) {
        return Boolean.TRUE.equals(vue.getTag(R.id.voix_ne_pas_lire));
    }

    /** Installe la lecture sur l'écran d'une activité. */
    public static void installer(Activity activity) {
        Window fenetre = activity.getWindow();
        Window.Callback origine = fenetre.getCallback();
        // A callback that is already any proxy is left as it is, so calling installer twice
        // doesn't wrap it twice.
        if (origine == null || Proxy.isProxyClass(origine.getClass())) return;

        InvocationHandler intercepteur = new InvocationHandler() {
            // These hold the position of the last ACTION_DOWN, one pair per installed window.
            private float xDebut, yDebut;

            @Override
            public Object invoke(Object proxy, Method methode, Object[] args)
                    throws Throwable {
                // Only dispatchTouchEvent is observed. Every call, this one included, is then
                // forwarded to the original callback.
                if ("dispatchTouchEvent".equals(methode.getName())
                        && args != null && args[0] instanceof MotionEvent) {
                    MotionEvent geste = (MotionEvent) args[0];
                    if (geste.getActionMasked() == MotionEvent.ACTION_DOWN) {
                        xDebut = geste.getRawX();
                        yDebut = geste.getRawY();
                    } else if (geste.getActionMasked() == MotionEvent.ACTION_UP
                            && !estUnGlissement(activity, geste)) {
                        // The label is read before the event is forwarded, so views still show
                        // their state from before the tap. getX and getY are in the window's
                        // coordinates, like the views' visible rectangles.
                        lireSousLeDoigt(activity,
                                fenetre.getDecorView(),
                                (int) geste.getX(), (int) geste.getY());
                    }
                }
                try {
                    return methode.invoke(origine, args);
                } catch (InvocationTargetException e) {
                    // This rethrows the callback's own exception rather than the reflection
                    // wrapper.
                    throw e.getCause();
                }
            }

            /** Un doigt qui a bougé de plus de 12 dp a glissé. */
            private boolean estUnGlissement(Activity activity, MotionEvent geste) {
                // Example: at density 3 the threshold is 36 px on either axis.
                float seuil = 12 * activity.getResources().getDisplayMetrics().density;
                return Math.abs(geste.getRawX() - xDebut) > seuil
                        || Math.abs(geste.getRawY() - yDebut) > seuil;
            }
        };

        fenetre.setCallback((Window.Callback) Proxy.newProxyInstance(
                Window.Callback.class.getClassLoader(),
                new Class<?>[]{Window.Callback.class},
                intercepteur));
    }

    private static void lireSousLeDoigt(Activity activity, View racine, int x, int y) {
        View vue = cliquableLePlusProfond(racine, x, y);
        if (vue == null) return;
        String libelle = libelle(vue);
        if (libelle != null && !libelle.isEmpty()) {
            AssistantVocal.get(activity).dire(libelle);
        }
    }

    /** L'élément cliquable et actif le plus profond situé sous le doigt. */
    private static View cliquableLePlusProfond(View vue, int x, int y) {
        if (!vue.isShown() || !contient(vue, x, y)) return null;
        if (vue instanceof ViewGroup) {
            ViewGroup groupe = (ViewGroup) vue;
            // Children are tried from last to first, because the last one drawn is on top.
            for (int i = groupe.getChildCount() - 1; i >= 0; i--) {
                View enfant = cliquableLePlusProfond(groupe.getChildAt(i), x, y);
                if (enfant != null) return enfant;
            }
        }
        // With no clickable child under the finger, the view answers for itself if it is clickable
        // and enabled. Otherwise null sends the search back to the parent.
        return (vue.isClickable() || vue.isLongClickable()) && vue.isEnabled() ? vue : null;
    }

    private static boolean contient(View vue, int x, int y) {
        Rect cadre = new Rect();
        // This is false when the view has no visible part.
        return vue.getGlobalVisibleRect(cadre) && cadre.contains(x, y);
    }

    /** Le texte à dire pour cet élément. Null s'il n'y en a pas. */
    static String libelle(View vue) {
        // Vue muette : seule l'indication d'un champ est lue
        if (muette(vue)) {
            if (vue instanceof EditText && ((EditText) vue).getHint() != null) {
                return ((EditText) vue).getHint().toString();
            }
            return null;
        }
        if (vue instanceof EditText) {
            // Le contenu du champ, ou son indication s'il est vide
            String texte = ((EditText) vue).getText() == null
                    ? null : ((EditText) vue).getText().toString();
            if (texte != null && !texte.isEmpty()) return texte;
            return ((EditText) vue).getHint() != null
                    ? ((EditText) vue).getHint().toString() : null;
        }
        if (vue instanceof CompoundButton) {
            // L'état annoncé est celui que le toucher va donner
            CompoundButton interrupteur = (CompoundButton) vue;
            // isChecked still gives the state before the tap, so a checked "Son" is read as "Son,
            // désactivé".
            return interrupteur.getText() + (interrupteur.isChecked() ? ", désactivé" : ", activé");
        }
        if (vue instanceof TextView) {
            CharSequence texte = ((TextView) vue).getText();
            // A text matching A_IGNORER falls through to the content description.
            if (texte != null && !A_IGNORER.matcher(texte).matches()) return texte.toString();
        }
        if (vue.getContentDescription() != null) {
            return vue.getContentDescription().toString();
        }
        if (vue instanceof ViewGroup) {
            // Un groupe cliquable : on dit ses premiers textes
            List<String> textes = new ArrayList<>();
            collecterTextes(vue, textes);
            // Example: a card holding "Quiz" and "12 questions" is read as "Quiz, 12 questions".
            if (!textes.isEmpty()) return String.join(", ", textes);
        }
        return null;
    }

    private static void collecterTextes(View vue, List<String> textes) {
        // Collection stops at two texts, and a muted view hides its whole subtree.
        if (textes.size() >= MAX_TEXTES_CARTE || !vue.isShown() || muette(vue)) return;
        if (vue instanceof TextView) {
            CharSequence texte = ((TextView) vue).getText();
            // Un texte qui ne contient rien de prononçable est écarté
            if (texte != null && !A_IGNORER.matcher(texte).matches()
                    && AssistantVocal.nettoyer(texte.toString()).length() > 0) {
                textes.add(texte.toString());
            }
        } else if (vue instanceof ViewGroup) {
            ViewGroup groupe = (ViewGroup) vue;
            for (int i = 0; i < groupe.getChildCount(); i++) {
                collecterTextes(groupe.getChildAt(i), textes);
            }
        }
    }
}
