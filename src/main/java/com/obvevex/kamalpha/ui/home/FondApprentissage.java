/*
 * Draws an animated backdrop: a vertical gradient sky, translucent circles and coloured symbols
 * that drift upward while swaying sideways, the symbols also turning. onSizeChanged builds the
 * gradient and scatters the starting items over the whole view. Each onDraw moves them by the
 * elapsed time, swaps any that pass the top for a fresh one below the bottom, and asks for the
 * next frame while running. The attach, detach and visibility callbacks start or stop that frame
 * loop through mettreEnMarche.
 */
package com.obvevex.kamalpha.ui.home;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Fond anime : ciel pastel avec petites bulles et symboles (alphabet,
 * chiffres, livres, etoiles...) qui montent doucement.
 */
public class FondApprentissage extends View {

    // Symboles des premiers apprentissages (lecture, chiffres, couleurs)
    private static final String[] SYMBOLES = {
            "A", "B", "C", "a", "é", "1", "2", "3", "5", "+", "−", "×", "=",
            "\uD83D\uDCDA", "\u270F\uFE0F", "\uD83D\uDCD6", "\u2B50", "\uD83C\uDF0D",
            "\uD83C\uDFA8", "\uD83C\uDFB5", "\uD83D\uDD22", "\uD83E\uDD81", "\uD83C\uDF33",
            "\u2600\uFE0F"
    };

    // Couleurs vives
    private static final int[] COULEURS = {
            0xFFEF6C00, 0xFF1E88E5, 0xFF43A047, 0xFF8E24AA, 0xFFD81B60, 0xFFFBC02D, 0xFF00897B
    };

    /**
     * Both lists keep these sizes, because an item that leaves is replaced in its own slot.
     */
    private static final int NB_ELEMENTS = 26;
    private static final int NB_BULLES = 12;

    private final Random hasard = new Random();
    private final List<Element> elements = new ArrayList<>();
    private final List<Element> bulles = new ArrayList<>();
    private final Paint texte = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bulle = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ciel = new Paint();

    /**
     * Sizes, speeds and offsets are chosen in dp and multiplied by this factor to get pixels.
     */
    private float densite;
    /**
     * Time of the previous frame; 0 means there is none yet, so the next frame moves nothing.
     */
    private long dernierInstant;
    private boolean enMarche;

    public FondApprentissage(Context context) {
        this(context, null);
    }

    public FondApprentissage(Context context, AttributeSet attrs) {
        super(context, attrs);
        densite = getResources().getDisplayMetrics().density;
        texte.setTextAlign(Paint.Align.CENTER);
        texte.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The gradient spans the new height, so it is rebuilt on every size change.
        ciel.setShader(new LinearGradient(0, 0, 0, h,
                new int[]{0xFFFFF8E1, 0xFFFFF3E0, 0xFFE3F2FD},
                null, Shader.TileMode.CLAMP));
        elements.clear();
        bulles.clear();
        // The first items get random heights over the whole view so the screen starts full instead
        // of empty.
        for (int i = 0; i < NB_ELEMENTS; i++) elements.add(nouvelElement(w, h, true, false));
        for (int i = 0; i < NB_BULLES; i++) bulles.add(nouvelElement(w, h, true, true));
    }

    /**
     * With partout false the item starts 60 dp below the bottom, out of sight. Example at density
     * 2: a symbol is 22 to 43 dp, so 44 to 86 px; speed is 14 to 36 dp per second; phase is 0 to
     * about 2π; tilt is -20 to 20 degrees, turning at -12 to 12 degrees per second.
     */
    private Element nouvelElement(int w, int h, boolean partout, boolean estBulle) {
        Element e = new Element();
        e.symbole = SYMBOLES[hasard.nextInt(SYMBOLES.length)];
        e.x = hasard.nextFloat() * w;
        e.y = partout ? hasard.nextFloat() * h : h + 60 * densite;
        e.taille = (estBulle ? 14 + hasard.nextInt(30) : 22 + hasard.nextInt(22)) * densite;
        e.vitesse = (14 + hasard.nextFloat() * 22) * densite;
        e.phase = hasard.nextFloat() * 6.28f;
        e.amplitude = (8 + hasard.nextFloat() * 18) * densite;
        e.rotation = hasard.nextFloat() * 40 - 20;
        e.vitesseRotation = hasard.nextFloat() * 24 - 12;
        e.couleur = COULEURS[hasard.nextInt(COULEURS.length)];
        // Circles are fainter (alpha 40 to 79) than symbols (90 to 169).
        e.alpha = estBulle ? 40 + hasard.nextInt(40) : 90 + hasard.nextInt(80);
        return e;
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        canvas.drawRect(0, 0, w, h, ciel);

        long maintenant = System.nanoTime();
        // The step is capped at 0.05 s, so after a 300 ms stall items move as if only 50 ms had
        // passed.
        float dt = dernierInstant == 0 ? 0 : Math.min(0.05f, (maintenant - dernierInstant) / 1_000_000_000f);
        dernierInstant = maintenant;
        float temps = maintenant / 1_000_000_000f;

        // Bulles (en dessous des symboles)
        for (int i = 0; i < bulles.size(); i++) {
            Element b = bulles.get(i);
            // Circles rise at 0.6 of their speed, so 20 dp per second becomes 12.
            b.y -= b.vitesse * 0.6f * dt;
            if (b.y < -b.taille) {
                b = nouvelElement(w, h, false, true);
                bulles.set(i, b);
            }
            // Sway keeps the item within plus or minus amplitude of its base x and does not change
            // the stored x.
            float x = b.x + (float) Math.sin(temps * 0.7f + b.phase) * b.amplitude;
            bulle.setColor(b.couleur);
            // setColor also replaces the alpha, so setAlpha has to follow it.
            bulle.setAlpha(b.alpha);
            canvas.drawCircle(x, b.y, b.taille, bulle);
            // Reflet blanc pour un effet bulle
            bulle.setColor(Color.WHITE);
            // The highlight is 40 more opaque than its circle, at most 119.
            bulle.setAlpha(b.alpha + 40);
            canvas.drawCircle(x - b.taille * 0.35f, b.y - b.taille * 0.35f, b.taille * 0.22f, bulle);
        }

        // Symboles qui montent en se balancant et en tournant
        for (int i = 0; i < elements.size(); i++) {
            Element e = elements.get(i);
            e.y -= e.vitesse * dt;
            e.rotation += e.vitesseRotation * dt;
            // Symbols get a wider margin than circles before they are replaced.
            if (e.y < -e.taille * 1.5f) {
                e = nouvelElement(w, h, false, false);
                elements.set(i, e);
            }
            float x = e.x + (float) Math.sin(temps * 0.9f + e.phase) * e.amplitude;
            texte.setTextSize(e.taille);
            texte.setColor(e.couleur);
            texte.setAlpha(e.alpha);
            // save and restore keep each symbol's rotation from carrying over to the next one.
            canvas.save();
            canvas.rotate(e.rotation, x, e.y);
            // The baseline is moved down by a third of the size so the glyph sits around the
            // rotation point.
            canvas.drawText(e.symbole, x, e.y + e.taille / 3f, texte);
            canvas.restore();
        }

        // The frame loop continues only while running; once enMarche turns false no further frame
        // is requested.
        if (enMarche) postInvalidateOnAnimation();
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        mettreEnMarche(visibility == VISIBLE && isShown());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mettreEnMarche(isShown());
    }

    @Override
    protected void onDetachedFromWindow() {
        mettreEnMarche(false);
        super.onDetachedFromWindow();
    }

    private void mettreEnMarche(boolean marche) {
        // Skipping when unchanged avoids queueing a second frame request while the loop already
        // runs.
        if (marche == enMarche) return;
        enMarche = marche;
        // Resetting the time stops the first frame after a restart from jumping items by the whole
        // pause.
        dernierInstant = 0;
        if (marche) postInvalidateOnAnimation();
    }

    /**
     * Mutable state of one symbol or circle; rotation, vitesseRotation and symbole are used only
     * for symbols.
     */
    private static class Element {
        String symbole;
        float x, y, taille, vitesse, phase, amplitude, rotation, vitesseRotation;
        int couleur, alpha;
    }
}
