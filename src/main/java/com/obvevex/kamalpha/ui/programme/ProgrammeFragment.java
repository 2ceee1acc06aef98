/*
 * Shows the annual programme of a class picked from a row of chips, loading it off the UI thread.
 * onCreateView adds one checkable chip per entry of classes_array and attaches the check listener.
 * It then checks the first class whose curriculum file already exists, or else the first entry, so
 * a programme loads at once. afficher runs Curriculum.load on the executor and posts the result
 * back to the UI thread, where the expand toggle is reset, the adapter is fed and either the tree
 * or the empty message is shown.
 */
package com.obvevex.kamalpha.ui.programme;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obvevex.kamalpha.R;
import com.obvevex.kamalpha.adapters.ProgrammeTreeAdapter;
import com.obvevex.kamalpha.models.Curriculum;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Programme annuel : l'enseignant choisit la classe (chips), le programme
 * s'affiche en arborescence avec repli/dépliage global.
 */
public class ProgrammeFragment extends Fragment {

    /**
     * One worker thread runs loads one at a time in the order chips were checked, so the result of
     * the last check is the last one applied.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final ProgrammeTreeAdapter adapter = new ProgrammeTreeAdapter();

    private RecyclerView recycler;
    private TextView textResume;
    private TextView textVide;
    private Button buttonDeplier;
    /**
     * Whether the tree is fully expanded; flipped by the button and set back to false after every
     * load so the button label stays in step with the adapter.
     */
    private boolean toutDeplie = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle b) {
        View root = inflater.inflate(R.layout.fragment_programme, container, false);

        textResume = root.findViewById(R.id.text_resume);
        textVide = root.findViewById(R.id.text_vide);
        buttonDeplier = root.findViewById(R.id.button_deplier);
        recycler = root.findViewById(R.id.recycler_programme);

        recycler.setLayoutManager(new LinearLayoutManager(requireContext()));
        recycler.setAdapter(adapter);

        // Each click flips the state, and the label then offers the opposite action.
        buttonDeplier.setOnClickListener(v -> {
            toutDeplie = !toutDeplie;
            adapter.setAllExpanded(toutDeplie);
            buttonDeplier.setText(toutDeplie ? R.string.programme_tout_replier
                    : R.string.programme_tout_deplier);
        });

        // Chips de classe — une par entrée de la liste statique des classes
        String[] classes = getResources().getStringArray(R.array.classes_array);

        ChipGroup group = root.findViewById(R.id.chip_group_classes);
        String premiere = null;
        for (String classe : classes) {
            Chip chip = new Chip(requireContext());
            chip.setId(View.generateViewId());
            chip.setText(classe);
            chip.setCheckable(true);
            chip.setTag(classe);
            group.addView(chip);
            // Only the first class with an existing file is kept, since premiere is no longer null
            // after that.
            if (premiere == null && Curriculum.fileFor(requireContext(), classe).exists()) {
                premiere = classe; // première classe disposant déjà d'un programme
            }
        }
        // Attached before the programmatic check below, so the initial selection also triggers a
        // load; an id that matches no chip, such as View.NO_ID when a chip is cleared, loads
        // nothing.
        group.setOnCheckedChangeListener((g, checkedId) -> {
            Chip chip = g.findViewById(checkedId);
            if (chip != null) afficher((String) chip.getTag());
        });

        // classes_array must hold at least one entry, or this index fails.
        if (premiere == null) {
            premiere = classes[0];
        }
        // Sélection programmatique après la liaison chips ↔ groupe
        for (int i = 0; i < group.getChildCount(); i++) {
            Chip chip = (Chip) group.getChildAt(i);
            // Chips were tagged with their class name, so the tag identifies the chip to check;
            // check() then fires the listener above.
            if (premiere.equals(chip.getTag())) {
                group.check(chip.getId());
            }
        }
        return root;
    }

    private void afficher(String classe) {
        textResume.setText(getString(R.string.programme_chargement, classe));
        // The application context is taken here on the UI thread, because requireContext() would
        // throw inside the task if the fragment had been detached by then.
        Context appContext = requireContext().getApplicationContext();
        executor.execute(() -> {
            Curriculum curriculum = Curriculum.load(appContext, classe);
            Activity activity = getActivity();
            // A detached fragment has no activity, so the loaded result is dropped.
            if (activity == null) return;
            activity.runOnUiThread(() -> {
                // Checked again on the UI thread because the fragment may be removed between
                // posting and running.
                if (!isAdded()) return;
                toutDeplie = false;
                buttonDeplier.setText(R.string.programme_tout_deplier);
                adapter.setCurriculum(curriculum);
                recycler.scheduleLayoutAnimation();
                // A null curriculum counts as no programme: the empty message is shown, the tree
                // and the toggle are hidden and the summary is just the class name.
                boolean vide = curriculum == null;
                textVide.setVisibility(vide ? View.VISIBLE : View.GONE);
                recycler.setVisibility(vide ? View.GONE : View.VISIBLE);
                buttonDeplier.setVisibility(vide ? View.GONE : View.VISIBLE);
                textResume.setText(vide ? classe : resume(curriculum));
            });
        });
    }

    /**
     * Counts each Matiere under every Champ and sums getSeances() over every Item of every month
     * and term; two champs with three and one matieres and items of 2 and 3 seances give 4 and 5.
     */
    private String resume(Curriculum curriculum) {
        int matieres = 0;
        int seances = 0;
        for (Curriculum.Champ champ : curriculum.getChamps()) {
            for (Curriculum.Matiere matiere : champ.getMatieres()) {
                matieres++;
                for (Curriculum.Trimestre trimestre : matiere.getTrimestres()) {
                    for (Curriculum.Mois mois : trimestre.getMois()) {
                        for (Curriculum.Item item : mois.getItems()) {
                            seances += item.getSeances();
                        }
                    }
                }
            }
        }
        String titre = curriculum.getLibelle() != null ? curriculum.getLibelle()
                : curriculum.getClasse();
        return getString(R.string.programme_resume, titre, matieres, seances);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Interrupts a running load and drops queued ones; the executor cannot run tasks again
        // after this.
        executor.shutdownNow();
    }
}
