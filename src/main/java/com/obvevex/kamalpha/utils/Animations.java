package com.obvevex.kamalpha.utils;

import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.OvershootInterpolator;

import androidx.annotation.NonNull;

/**
 * Effets « dynamiques » réutilisables : rebond de bouton, apparition avec
 * ressort, flottement, pulsation, secousse, rotation de flèche.
 *
 * Le rebond lance l'action fournie via un callback {@link Runnable}, afin que
 * l'action ait lieu APRÈS l'animation (et que le bouton reparte toujours de son
 * état normal via {@code withEndAction}).
 */
public final class Animations {

    /**
     * Static helpers only, so it is never instantiated.
     */
    private Animations() {
    }

    /**
     * Rebond du bouton (enfoncement discret puis ressort qui dépasse
     * légèrement). L'action est lancée à la fin de l'animation.
     */
    public static void rebond(@NonNull View vue, @NonNull Runnable action) {
        // Stops any bounce already running. A cancelled animation's end action does not run, so
        // the action of an interrupted press never fires.
        vue.animate().cancel();
        // About 300 ms in total: 80 ms down to 92 %, then 220 ms back to 100 % with overshoot. The
        // action runs only after the second phase ends.
        vue.animate()
                .scaleX(0.92f).scaleY(0.92f).setDuration(80)
                .withEndAction(() -> vue.animate()
                        .scaleX(1f).scaleY(1f).setDuration(220)
                        .setInterpolator(new OvershootInterpolator(3f))
                        .withEndAction(action)
                        .start())
                .start();
    }

    /** Apparition « à ressort » (pop) à partir d'une échelle réduite. */
    public static void pop(@NonNull View vue) {
        // Start values are forced, so the pop always begins at 40 % scale and fully transparent,
        // even if the view was already visible.
        vue.setScaleX(0.4f);
        vue.setScaleY(0.4f);
        vue.setAlpha(0f);
        vue.animate()
                .scaleX(1f).scaleY(1f).alpha(1f)
                .setDuration(420)
                .setInterpolator(new OvershootInterpolator(2.5f))
                .start();
    }

    /** Flottement vertical en boucle (±6 dp, 1,6 s par aller). */
    public static void flotter(@NonNull View vue) {
        // 6 dp converted to pixels. At density 3 this is 18 px, so the view moves between -18 and
        // +18 px.
        float amplitude = 6f * vue.getResources().getDisplayMetrics().density;
        ObjectAnimator anim = ObjectAnimator.ofFloat(
                vue, View.TRANSLATION_Y, -amplitude, amplitude);
        anim.setDuration(1600);
        // Repeats forever, reversing direction each cycle. Each leg takes 1600 ms.
        anim.setRepeatCount(ObjectAnimator.INFINITE);
        anim.setRepeatMode(ObjectAnimator.REVERSE);
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        anim.start();
    }

    /** Pulsation très subtile en boucle pour mettre une cible en évidence. */
    public static void pulser(@NonNull View vue) {
        // X and Y use identical settings so the view grows uniformly, by 6 % per 900 ms leg.
        ObjectAnimator sx = ObjectAnimator.ofFloat(
                vue, View.SCALE_X, 1f, 1.06f);
        ObjectAnimator sy = ObjectAnimator.ofFloat(
                vue, View.SCALE_Y, 1f, 1.06f);
        for (ObjectAnimator a : new ObjectAnimator[]{sx, sy}) {
            a.setDuration(900);
            a.setRepeatCount(ObjectAnimator.INFINITE);
            a.setRepeatMode(ObjectAnimator.REVERSE);
            a.setInterpolator(new AccelerateDecelerateInterpolator());
            a.start();
        }
    }

    /** Secousse horizontale amortie. */
    public static void secouer(@NonNull View vue) {
        // 10 dp amplitude. The keyframes shrink from d to 0.6d to 0.3d and end at 0, so the view
        // returns to its resting position within 450 ms.
        float d = 10f * vue.getResources().getDisplayMetrics().density;
        ObjectAnimator anim = ObjectAnimator.ofFloat(
                vue, View.TRANSLATION_X,
                0f, d, -d, 0.6f * d, -0.6f * d, 0.3f * d, 0f);
        anim.setDuration(450);
        anim.start();
    }

    /** Fait pivoter une flèche (▸) à 90° si ouverte, à 0° sinon. */
    public static void tourner(@NonNull View vue, boolean ouvert) {
        // The target rotation is absolute, so repeated calls with the same state do not
        // accumulate.
        vue.animate().rotation(ouvert ? 90f : 0f).setDuration(200).start();
    }
}
