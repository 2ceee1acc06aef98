/*
 * Plays a slideshow described by a JSON file whose image names are resolved against that file's
 * folder. onCreate reads the intent extras, charger parses the file, and aller shows one slide.
 * When the slide's text has been spoken, aller schedules the next slide after a short pause, which
 * chains through the whole deck. The fields index, enPause, termine and suivante are shared by
 * aller, basculerPause, relire, afficherFin and onPause. They decide whether speech and
 * auto-advance run and whether the end panel and completion record have already been produced.
 */
package com.obvevex.kamalpha.ui.procesus;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.obvevex.kamalpha.R;
import com.obvevex.kamalpha.repository.ProgressRepository;
import com.obvevex.kamalpha.utils.Animations;
import com.obvevex.kamalpha.utils.FileUtils;
import com.obvevex.kamalpha.utils.Schema;
import com.obvevex.kamalpha.voix.AssistantVocal;
import com.obvevex.kamalpha.voix.TitreNonLu;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

/**
 * Lecteur de « cours en images » : une séquence de diapositives,
 * avec une image visible à la fois, du texte court, une lecture vocale
 * automatique et une animation entre les pages.
 */
public class DiaporamaActivity extends AppCompatActivity implements TitreNonLu {

    /**
     * Intent extra keys filled by ExplorerActivity. The activity extra must be a Serializable
     * Schema.Activite because onCreate casts it.
     */
    public static final String EXTRA_CLASSE = "CLASSE";
    public static final String EXTRA_ACTIVITE = "ACTIVITE";
    public static final String EXTRA_ELEVE_ID = "ELEVE_ID";

    /**
     * Delay between the end of a slide's speech and the automatic move to the next slide.
     */
    private static final long PAUSE_ENTRE_DIAPOS_MS = 700;

    private String classe;
    private int eleveId;
    private Schema.Activite activite;
    private Diaporama diaporama;

    private AssistantVocal voix;
    private File dossier;
    /**
     * Index of the slide on screen; it only changes in aller, after clamping.
     */
    private int index;
    /**
     * While true, slides are shown silently and there is no auto-advance.
     */
    private boolean enPause;
    /**
     * Set once the end panel is shown and cleared by aller, so the end sequence runs once per
     * arrival at the end.
     */
    private boolean termine;

    private ImageView image;
    private TextView narration;
    private TextView position;
    private Button boutonPause;
    private View panneauFin;
    /** The pending move to the next slide, dropped when a slide is shown again. */
    private Runnable suivante;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diaporama);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        classe = getIntent().getStringExtra(EXTRA_CLASSE);
        // -1 when the extra is absent, which disables completion recording in afficherFin.
        eleveId = getIntent().getIntExtra(EXTRA_ELEVE_ID, -1);
        activite = (Schema.Activite) getIntent().getSerializableExtra(EXTRA_ACTIVITE);
        voix = AssistantVocal.get(this);

        image = findViewById(R.id.image_diapo);
        narration = findViewById(R.id.text_narration);
        position = findViewById(R.id.text_position);
        boutonPause = findViewById(R.id.button_pause);
        panneauFin = findViewById(R.id.panneau_fin);

        findViewById(R.id.button_precedent).setOnClickListener(v ->
                Animations.rebond(v, () -> aller(index - 1)));
        findViewById(R.id.button_suivant).setOnClickListener(v ->
                Animations.rebond(v, () -> aller(index + 1)));
        boutonPause.setOnClickListener(v ->
                Animations.rebond(v, this::basculerPause));
        findViewById(R.id.button_relire).setOnClickListener(v ->
                Animations.rebond(v, this::relire));
        findViewById(R.id.button_terminer).setOnClickListener(v ->
                Animations.rebond(v, this::finish));

        // Every later method reads diaporama without a null check, so the screen closes here when
        // loading fails.
        if (!charger()) {
            Toast.makeText(this, R.string.diapo_introuvable, Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        // The slideshow file's own title wins; the activity title is only a fallback.
        setTitle(diaporama.titre != null ? diaporama.titre : activite.getTitre());
        // Both candidate titles go to the assistant's nePasDire; the list holds a null entry when
        // the file has no title.
        voix.nePasDire(Arrays.asList(activite.getTitre(), diaporama.titre));
        // A clickable panel consumes its taps, so touches on the end panel do not reach the
        // controls beneath it.
        panneauFin.setClickable(true);
        // The first slide is posted 400 ms later through the image view's queue rather than shown
        // synchronously.
        image.postDelayed(() -> aller(0), 400);
    }

    /**
     * Returns true only when the activity names a slideshow file, the file exists, it parses, and
     * it has at least one slide. As a side effect it sets dossier and diaporama.
     */
    private boolean charger() {
        if (activite == null || activite.getContenu() == null || activite.getContenu().getDiaporama() == null) {
            return false;
        }
        File fichier = FileUtils.getHtmlFile(this, classe, activite.getContenu().getDiaporama());
        if (!fichier.exists()) return false;
        // Slide image names are relative to this folder (see aller).
        dossier = fichier.getParentFile();
        try (Reader reader = new InputStreamReader(new FileInputStream(fichier), StandardCharsets.UTF_8)) {
            diaporama = new Gson().fromJson(reader, Diaporama.class);
        } catch (Exception error) {
            error.printStackTrace();
            return false;
        }
        return diaporama != null
                && diaporama.diapositives != null
                && !diaporama.diapositives.isEmpty();
    }

    private void aller(int nouvelIndex) {
        if (isFinishing()) return;
        // Drops any pending auto-advance so a manual jump is not followed by a second, stale jump.
        image.removeCallbacks(suivante);
        // Clamps at the start: "Précédent" on slide 0 replays slide 0.
        if (nouvelIndex < 0) nouvelIndex = 0;
        // Past the last slide, the end panel is shown and index is kept; with 5 slides, index 4 +
        // 1 = 5 leads here.
        if (nouvelIndex >= diaporama.diapositives.size()) {
            afficherFin();
            return;
        }
        index = nouvelIndex;
        termine = false;
        panneauFin.setVisibility(View.GONE);
        Diapositive diapo = diaporama.diapositives.get(index);

        // Cancelling skips the previous fade's end action, so after rapid taps only the latest
        // slide's image is decoded.
        image.animate().cancel();
        image.animate().alpha(0f).setDuration(150).withEndAction(() -> {
            // The bitmap is decoded on the main thread once the fade-out ends, then faded and
            // scaled back in.
            image.setImageBitmap(BitmapFactory.decodeFile(new File(dossier, diapo.image).getAbsolutePath()));
            image.setScaleX(0.96f);
            image.setScaleY(0.96f);
            image.animate().alpha(1f).scaleX(1f).scaleY(1f).setDuration(260).start();
        }).start();

        narration.setText(diapo.texte);
        // With 5 slides and index 2, this shows "3 / 5".
        position.setText((index + 1) + " / " + diaporama.diapositives.size());

        if (enPause) return;
        // Captured so that speech finishing for an older slide cannot advance the deck.
        int indexCourant = index;
        voix.direPuis(diapo.texte, () -> {
            if (enPause || index != indexCourant || isFinishing()) return;
            suivante = () -> {
                // Checked again after the delay, so pausing or navigating during the 700 ms
                // cancels the move.
                if (!enPause && index == indexCourant) {
                    aller(indexCourant + 1);
                }
            };
            image.postDelayed(suivante, PAUSE_ENTRE_DIAPOS_MS);
        });
    }

    /**
     * Pausing silences the voice. Resuming replays the current slide from its start, with speech
     * and auto-advance.
     */
    private void basculerPause() {
        enPause = !enPause;
        boutonPause.setText(enPause ? R.string.diapo_lecture : R.string.diapo_pause);
        if (enPause) {
            voix.taire();
        } else {
            aller(index);
        }
    }

    private void afficherFin() {
        // Keeps repeated "next" taps at the end from replaying the animation, the voice and the
        // completion record.
        if (termine) return;
        termine = true;
        panneauFin.setVisibility(View.VISIBLE);
        panneauFin.setAlpha(0f);
        panneauFin.animate().alpha(1f).setDuration(300).start();
        Animations.pop(findViewById(R.id.text_bravo));
        voix.dire(getString(R.string.diapo_fin_voix));
        // Completion is recorded only when a student id was passed.
        if (eleveId >= 0 && activite != null) {
            ProgressRepository.getInstance().recordCompletion(this, eleveId, classe,
                    activite.getId(), activite.getType());
        }
    }

    /**
     * Leaves pause and restarts from the first slide with speech.
     */
    private void relire() {
        enPause = false;
        boutonPause.setText(R.string.diapo_pause);
        aller(0);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen switches to paused unless the deck is finished. On return, the button
        // reads "lecture" and any pending suivante sees enPause and does nothing.
        if (!enPause && !termine) {
            enPause = true;
            boutonPause.setText(R.string.diapo_lecture);
        }
        voix.taire();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Gson targets filled by field name: a title and a list of slides, each with an image file
     * name and the text shown and spoken.
     */
    @SuppressWarnings("unused")
    private static class Diaporama {
        String titre;
        List<Diapositive> diapositives;
    }

    @SuppressWarnings("unused")
    private static class Diapositive {
        String image;
        String texte;
    }
}
