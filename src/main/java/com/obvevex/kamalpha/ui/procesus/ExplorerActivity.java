/*
 * Browses a class programme as a hierarchy chosen by the int path extra, whose length selects the
 * level. The levels are trimestres, months, weeks, days (plus the week's conte), modules and
 * activities. buildItemList fills itemList and the parallel groupes list. refreshProgress then
 * loads the student's progress asynchronously and uses groupes to set each card's percentage and
 * lock. A click on an open card either starts a new ExplorerActivity with the path one index
 * longer or opens a lesson screen. Only the week level has a conte card, which shifts click
 * positions by one.
 */
package com.obvevex.kamalpha.ui.procesus;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obvevex.kamalpha.R;
import com.obvevex.kamalpha.adapters.ItemUiAdapter;
import com.obvevex.kamalpha.callback.DbCallback;
import com.obvevex.kamalpha.models.ItemUi;
import com.obvevex.kamalpha.models.ProgressionEntity;
import com.obvevex.kamalpha.repository.ProgressRepository;
import com.obvevex.kamalpha.repository.SchemaRepository;
import com.obvevex.kamalpha.utils.Parcours;
import com.obvevex.kamalpha.utils.Schema;
import com.obvevex.kamalpha.voix.AssistantVocal;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExplorerActivity extends AppCompatActivity {

    /**
     * Keys shared with child ExplorerActivity instances started by openChild.
     */
    public static final String EXTRA_CLASSE = "CLASSE";
    public static final String EXTRA_PATH = "PATH";
    /** Identifiant de l'élève dont la progression doit être affichée. */
    public static final String EXTRA_ELEVE_ID = "ELEVE_ID";

    private String classe;
    /**
     * Indices chosen so far: [1, 0, 2] means the second trimestre, its first month, and that
     * month's third week.
     */
    private int[] path;

    private Schema schema;
    /**
     * itemList and groupes share indices: card i shows the activities in groupes.get(i).
     */
    private List<ItemUi> itemList;
    private ItemUiAdapter adapter;

    /** Identifiant de l'élève (−1 si aucun). */
    private int eleveId = -1;
    /** Groupes d'activités correspondant aux éléments affichés, pour le calcul de déverrouillage. */
    private final List<List<Schema.Activite>> groupes = new ArrayList<>();

    // Éléments affichés au niveau courant ; selectedModule sert lors du clic au niveau MODULE (5ᵉ niveau).
    private Schema.Module selectedModule;
    /**
     * Set only at the activity and module levels respectively.
     */
    private List<Schema.Activite> activitesShown;
    private List<Schema.Module> modulesShown;
    private Schema.Conte conteOfWeek;

    /**
     * Only meaningful at the week level, where the conte card takes position 0.
     */
    private boolean hasConteItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_explorer);

        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        classe = getIntent().getStringExtra(EXTRA_CLASSE);
        path = getIntent().getIntArrayExtra(EXTRA_PATH);
        // A missing path means the root level, the list of trimestres.
        if (path == null) {
            path = new int[0];
        }
        // Contexte élève : permet de verrouiller les programmes et d'afficher la progression.
        eleveId = getIntent().getIntExtra(EXTRA_ELEVE_ID, -1);

        // If no schema is found, buildItemList returns an empty list.
        schema = SchemaRepository.getInstance().getSchema(this, classe);

        itemList = buildItemList();

        adapter = new ItemUiAdapter(itemList);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this::onItemClicked);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Chargement asynchrone de la progression si un élève est actif.
        refreshProgress(itemList);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Relire la progression au retour sur l'écran.
        if (itemList != null && adapter != null) {
            // Progress changes after a lesson are picked up here. On first display this repeats
            // the request onCreate just made.
            refreshProgress(itemList);
        }
    }

    /**
     * Charge la progression de l'élève, puis applique pourcentages et accès
     * à la liste sur le thread principal avant de rafraîchir l'adaptateur.
     */
    private void refreshProgress(List<ItemUi> source) {
        // Without a student there is no progress to show, and buildItemList left every card open.
        if (eleveId < 0) return;
        ProgressRepository.getInstance().getProgress(this, eleveId, classe, new DbCallback<Map<String, ProgressionEntity>>() {
            @Override
            public void onSuccess(Map<String, ProgressionEntity> etatsParActivite) {
                // Parcours is built on the callback's thread; list changes and adapter refresh are
                // posted to the main thread.
                Parcours parcours = new Parcours(schema, etatsParActivite);
                runOnUiThread(() -> {
                    appliquerParcours(source, parcours);
                    adapter.notifyDataSetChanged();
                });
            }

            @Override
            public void onFailure(Throwable error) {
                runOnUiThread(() -> {
                    // Sans progression lisible, le parcours est calculé sur une progression vide.
                    appliquerParcours(source, new Parcours(schema, new HashMap<>()));
                    adapter.notifyDataSetChanged();
                });
            }
        });
    }

    /** Applique % et accès du parcours aux éléments de {@code source}. */
    private void appliquerParcours(List<ItemUi> source, Parcours parcours) {
        // Bounded by both lists, so a size mismatch leaves extra cards untouched instead of
        // failing.
        for (int i = 0; i < source.size() && i < groupes.size(); i++) {
            List<Schema.Activite> activites = groupes.get(i);
            ItemUi item = source.get(i);
            if (activites == null) {
                // Carte du conte : toujours ouverte.
                item.setUnlock(true);
            } else {
                // A card's percentage and access both come from the activities grouped under it.
                item.setCurrentProgress(parcours.pourcentage(activites));
                item.setUnlock(parcours.ouvert(activites));
            }
        }
    }

    /* ===========================================================
        CONSTRUCTION DYNAMIQUE
       =========================================================== */

    private List<ItemUi> buildItemList() {
        List<ItemUi> list = new ArrayList<>();
        // A missing schema or trimestre list yields an empty screen.
        if (schema == null || schema.getTrimestres() == null) return list;

        // Each case fills list and groupes in step, one entry per card. A path longer than 5
        // matches no case and gives an empty list.
        switch (path.length) {

            case 0:
                setTitle("Programme " + classe);
                List<Schema.Trimestre> trimestres = schema.getTrimestres();
                for (int i = 0; i < trimestres.size(); i++) {
                    // The trimestre badge receives its position as well as its name; week badges
                    // do the same.
                    list.add(Pastilles.trimestre(i, trimestres.get(i).getNom()));
                    groupes.add(Parcours.activitesDe(trimestres.get(i)));
                }
                break;

            case 1:
                Schema.Trimestre t = trimestreAt(path[0]);
                setTitle(t.getNom());
                List<Schema.Mois> mois = t.getMois();
                for (int i = 0; i < mois.size(); i++) {
                    list.add(Pastilles.mois(mois.get(i).getNom()));
                    groupes.add(Parcours.activitesDe(mois.get(i)));
                }
                break;

            case 2:
                Schema.Mois m = moisAt(path[0], path[1]);
                setTitle(m.getNom());
                List<Schema.Semaine> semaines = m.getSemaines();
                for (int i = 0; i < semaines.size(); i++) {
                    list.add(Pastilles.semaine(i, semaines.get(i).getNom()));
                    groupes.add(Parcours.activitesDe(semaines.get(i)));
                }
                break;

            case 3:
                Schema.Semaine se = semaineAt(path[0], path[1], path[2]);
                setTitle(se.getNom());
                conteOfWeek = se.getConte();
                hasConteItem = conteOfWeek != null;
                if (hasConteItem) {
                    list.add(Pastilles.conte("Conte : " + conteOfWeek.getTitre()));
                    // A null group marks the conte card, which appappliquerParcours and the lock
                    // loop always open.
                    groupes.add(null); // le conte reste toujours ouvert
                }
                for (Schema.Jour jour : se.getJours()) {
                    list.add(Pastilles.jour(jour.getNom()));
                    groupes.add(Parcours.activitesDe(jour));
                }
                break;

            case 4:
                Schema.Jour jj = jourAt(path[0], path[1], path[2], path[3]);
                setTitle(jj.getNom());
                modulesShown = jj.getModules();
                for (Schema.Module module : modulesShown) {
                    list.add(Pastilles.matiere(module.getNom()));
                    groupes.add(Parcours.activitesDe(module));
                }
                break;

            case 5:
                // Finds the module the same way the day level lists it, so path[4] is a position
                // in that day's module list.
                Schema.Module module = jourAt(path[0], path[1], path[2], path[3]).getModules().get(path[4]);
                selectedModule = module;
                activitesShown = module.getActivites();
                setTitle(module.getNom());
                List<String> noms = new ArrayList<>();
                for (Schema.Activite a : activitesShown) {
                    noms.add(a.getTitre());
                }
                // The titles of the listed activities are passed to the assistant's nePasDire
                // before the cards are built.
                AssistantVocal.get(this).nePasDire(noms);
                for (Schema.Activite activite : activitesShown) {
                    // Activities that are not ready get " (bientôt)" but stay clickable;
                    // openActivite sends them to LearningActivity.
                    String libelle = activite.isPret() ? activite.getTitre()
                            : activite.getTitre() + " (bientôt)";
                    list.add(Pastilles.activite(activite.getType(), libelle));
                    // A one-element group, so each card's progress and lock follow that single
                    // activity.
                    groupes.add(Collections.singletonList(activite));
                }
                break;
        }
        // Contexte élève : tout verrouiller sauf le conte en attendant la progression.
        if (eleveId >= 0) {
            // With a student, every card except the conte stays locked until refreshProgress
            // applies real access.
            for (int i = 0; i < list.size(); i++) {
                list.get(i).setUnlock(groupes.get(i) == null);
            }
        }
        return list;
    }

    /* ===========================================================
        CLICK
       =========================================================== */

    private void onItemClicked(int position) {
        // A locked card shows a toast and goes no further.
        if (!itemList.get(position).isUnlock()) {
            // Élément encore verrouillé.
            Toast.makeText(this, R.string.verrouille_toast, Toast.LENGTH_SHORT).show();
            return;
        }
        // At the week level, a present conte is position 0, so position 2 opens day index 1.
        if (path.length == 3) {
            if (hasConteItem && position == 0) {
                openConte(conteOfWeek);
                return;
            }
            openChild(hasConteItem ? position - 1 : position);
            return;
        }

        // At the activity level, position maps directly to the module's activity list.
        if (path.length == 5) {
            openActivite(selectedModule.getActivites().get(position));
            return;
        }

        openChild(position);
    }

    /**
     * Starts a child screen one level deeper: path [1, 0] with index 3 becomes [1, 0, 3]. The
     * class and student are carried along.
     */
    private void openChild(int index) {
        int[] newPath = new int[path.length + 1];
        System.arraycopy(path, 0, newPath, 0, path.length);
        newPath[path.length] = index;

        Intent i = new Intent(this, ExplorerActivity.class);
        i.putExtra(EXTRA_CLASSE, classe);
        i.putExtra(EXTRA_PATH, newPath);
        i.putExtra(EXTRA_ELEVE_ID, eleveId);
        startActivity(i);
    }

    private void openActivite(Schema.Activite activite) {
        // Only a ready activity of type "cours_diaporama" opens the slideshow player; every other
        // activity goes to LearningActivity.
        if (activite.isPret() && "cours_diaporama".equals(activite.getType())) {
            Intent diaporama = new Intent(this, DiaporamaActivity.class);
            diaporama.putExtra(DiaporamaActivity.EXTRA_CLASSE, classe);
            diaporama.putExtra(DiaporamaActivity.EXTRA_ACTIVITE, activite);
            diaporama.putExtra(DiaporamaActivity.EXTRA_ELEVE_ID, eleveId);
            startActivity(diaporama);
            return;
        }

        Intent i = new Intent(this, LearningActivity.class);
        // Literal keys with the same values as the EXTRA_ constants.
        i.putExtra("CLASSE", classe);
        i.putExtra("ACTIVITE", activite);
        i.putExtra("ELEVE_ID", eleveId);
        startActivity(i);
    }

    private void openConte(Schema.Conte conte) {
        // The conte is sent under "CONTE" instead of "ACTIVITE".
        Intent i = new Intent(this, LearningActivity.class);
        i.putExtra("CLASSE", classe);
        i.putExtra("CONTE", conte);
        i.putExtra("ELEVE_ID", eleveId);
        startActivity(i);
    }

    /* ===========================================================
        ACCESSEURS PAR CHEMIN (utilisés dans buildItemList)
       =========================================================== */

    private Schema.Trimestre trimestreAt(int t) {
        // These lookups walk the path one level at a time; an out-of-range index makes List.get
        // throw.
        return schema.getTrimestres().get(t);
    }

    private Schema.Mois moisAt(int t, int m) {
        return trimestreAt(t).getMois().get(m);
    }

    private Schema.Semaine semaineAt(int t, int m, int s) {
        return moisAt(t, m).getSemaines().get(s);
    }

    private Schema.Jour jourAt(int t, int m, int s, int j) {
        return semaineAt(t, m, s).getJours().get(j);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
