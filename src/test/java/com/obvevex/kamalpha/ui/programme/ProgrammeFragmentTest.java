/*
 * Checks the programme screen reached from the drawer menu. The test writes a small CE1 curriculum
 * file, opens MainActivity, and reads back the class chips, the summary line and the tree of
 * nodes. arbre flattens each visible row into title, subtitle and badge, and attendreChargement
 * waits until the summary no longer shows its loading text. It then checks, in turn, expanding one
 * node, expanding everything, collapsing everything, and switching to a class that has no file,
 * idling the main looper after each step. The h2000dp qualifier leaves room for the fully expanded
 * tree to be laid out.
 */
package com.obvevex.kamalpha.ui.programme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.navigation.NavigationView;
import com.obvevex.kamalpha.MainActivity;
import com.obvevex.kamalpha.R;
import com.obvevex.kamalpha.models.Curriculum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

/** Le programme : une chip par classe, l'arbre du curriculum.json, le tout-déplier, le résumé. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class ProgrammeFragmentTest {

    /**
     * The curriculum is written with single quotes for readability. Langues holds Français (2 + 1
     * séances in October) and Anglais (no trimester); Maths holds Calcul (3 séances in January).
     * That makes 3 matières and 6 séances in all.
     */
    private static final String CE1 = "{'classe':'CE1','libelle':'Cours élémentaire 1','champs':["
            + "{'nom':'Langues','matieres':["
            + "{'nom':'Français','duree_seance_min':45,'trimestres':[{'numero':1,'volume_horaire':'30h',"
            + "'mois':[{'nom':'Octobre','items':[{'type':'contenu','theme':'Lecture','contenu':'Le son a','seances':2},"
            + "{'type':'evaluation','contenu':'Bilan','seances':1}]}]}]},"
            + "{'nom':'Anglais','duree_seance_min':30,'trimestres':[]}]},"
            + "{'nom':'Maths','matieres':[{'nom':'Calcul','duree_seance_min':30,'trimestres':[{'numero':2,"
            + "'mois':[{'nom':'Janvier','items':[{'type':'contenu','flux':'calcul_mental','theme':'Tables',"
            + "'contenu':'Tables de 2','seances':3}]}]}]}]}]}";

    private MainActivity activity;

    private void attendreChargement() throws InterruptedException {
        TextView resume = activity.findViewById(R.id.text_resume);
        // Checks up to 100 times, 20 ms apart, while the summary still starts with "Chargement",
        // then idles 500 ms more so the tree can be drawn.
        for (int i = 0; i < 100 && resume.getText().toString().startsWith("Chargement"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private String texte(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Les lignes visibles de l'arbre : « titre | sous-titre | badge ». */
    private String arbre() {
        RecyclerView recycler = activity.findViewById(R.id.recycler_programme);
        StringBuilder lignes = new StringBuilder();
        for (int i = 0; i < recycler.getChildCount(); i++) {
            View ligne = recycler.getChildAt(i);
            TextView sousTitre = ligne.findViewById(R.id.node_subtitle);
            // A hidden subtitle prints as empty, which is why rows like "Bilan |  | 1 séance"
            // carry two spaces.
            lignes.append(((TextView) ligne.findViewById(R.id.node_title)).getText()).append(" | ")
                    .append(sousTitre.getVisibility() == View.VISIBLE ? sousTitre.getText() : "")
                    .append(" | ").append(((TextView) ligne.findViewById(R.id.node_badge)).getText())
                    .append('\n');
        }
        return lignes.toString();
    }

    @Test
    public void laPremiereClasseAvecProgrammeSAfficheEnArbre() throws Exception {
        // This activity is built but not set up; it only serves as a context for
        // Curriculum.fileFor, because the file has to exist before the real activity loads.
        MainActivity lanceur = Robolectric.buildActivity(MainActivity.class).get();
        File fichier = Curriculum.fileFor(lanceur, "CE1");
        // mkdirs returns true only if it created the folder, so this expects a fresh file tree.
        assertTrue(fichier.getParentFile().mkdirs());
        // Single quotes are turned into double quotes so the file is valid JSON.
        Files.write(fichier.toPath(), CE1.replace('\'', '"').getBytes(StandardCharsets.UTF_8));
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.<NavigationView>findViewById(R.id.nav_view)
                .getMenu().performIdentifierAction(R.id.nav_programme, 0);
        shadowOf(Looper.getMainLooper()).idle();
        attendreChargement();

        ChipGroup chips = activity.findViewById(R.id.chip_group_classes);
        assertEquals(6, chips.getChildCount());
        // CE1 is checked even though it is not the first chip, because it is the first class with
        // a curriculum file.
        assertEquals("CE1", ((Chip) chips.findViewById(chips.getCheckedChipId())).getText());
        // 3 matières (Français, Anglais, Calcul) and 6 séances (2 + 1 + 3).
        assertEquals("Cours élémentaire 1 : 3 matières, 6 séances", texte(R.id.text_resume));
        // Collapsed, only the two fields show, each with its subject count and séance total.
        assertEquals("Langues | 2 matière(s) | 3 séances\nMaths | 1 matière(s) | 3 séances\n", arbre());

        RecyclerView recycler = activity.findViewById(R.id.recycler_programme);
        recycler.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // Français: 3 séances of 45 min make 2h15. Anglais has no trimester, hence 0h and the
        // singular "0 séance". Calcul below: 3 × 30 min give 1h30.
        assertEquals("Langues | 2 matière(s) | 3 séances\n"
                + "Français | Séance de 45 min · 2h15 par an | 3 séances\n"
                + "Anglais | Séance de 30 min · 0h par an | 0 séance\n"
                + "Maths | 1 matière(s) | 3 séances\n", arbre());

        View deplier = activity.findViewById(R.id.button_deplier);
        deplier.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("Tout replier", texte(R.id.button_deplier));
        // Expanded rows show more. Trimester numbers read "1er" and "2ème", and the second
        // trimester has no volume, so no subtitle. Months count their items. The Bilan evaluation
        // has no theme, so no subtitle either. An item with a flux is titled "Calcul mental : "
        // followed by its contenu.
        assertEquals("Langues | 2 matière(s) | 3 séances\n"
                + "Français | Séance de 45 min · 2h15 par an | 3 séances\n"
                + "1er trimestre | Volume horaire : 30h | 3 séances\n"
                + "Octobre | 2 contenu(s) | 3 séances\n"
                + "Le son a | Lecture | 2 séances\n"
                + "Bilan |  | 1 séance\n"
                + "Anglais | Séance de 30 min · 0h par an | 0 séance\n"
                + "Maths | 1 matière(s) | 3 séances\n"
                + "Calcul | Séance de 30 min · 1h30 par an | 3 séances\n"
                + "2ème trimestre |  | 3 séances\n"
                + "Janvier | 1 contenu(s) | 3 séances\n"
                + "Calcul mental : Tables de 2 |  | 3 séances\n", arbre());
        deplier.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("Tout déplier", texte(R.id.button_deplier));
        // Collapsing everything leaves only the two top-level rows.
        assertEquals(2, recycler.getChildCount());

        // Une classe sans programme : le message vide, sans arbre ni bouton
        chips.getChildAt(0).performClick();
        attendreChargement();
        // A class without a curriculum shows just its code, CP1 for the first chip, as the
        // summary.
        assertEquals("CP1", texte(R.id.text_resume));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.text_vide).getVisibility());
        assertEquals(View.GONE, recycler.getVisibility());
        assertEquals(View.GONE, deplier.getVisibility());
    }
}
