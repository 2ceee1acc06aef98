package com.obvevex.kamalpha.adapters;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.obvevex.kamalpha.R;
import com.obvevex.kamalpha.models.Curriculum;
import com.obvevex.kamalpha.utils.Animations;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns a Curriculum into a five-level expandable tree (field, subject, term, month, content item)
 * and shows the expanded part as a flat list. setCurriculum builds the roots and setAllExpanded
 * sets every node's flag. Both end in rafraichir, which rebuilds the visible list with a
 * depth-first walk through expanded nodes and rebinds everything. Each node holds a precomputed
 * title, subtitle and session-count badge, and its level drives indentation and text style.
 * Tapping a node with children flips its flag, marks the children to animate in, rotates the arrow
 * and refreshes 120 ms later.
 */
public class ProgrammeTreeAdapter extends RecyclerView.Adapter<ProgrammeTreeAdapter.ViewHolder> {

    /**
     * Labels for terms 1 to 3; any other number falls back to the number followed by "e".
     */
    private static final String[] ORDINAUX = {"1er", "2ème", "3ème"};

    /**
     * niveau runs from 0 for a field to 4 for a content item. evaluation marks items that are not
     * plain content. animerEntree is a one-shot flag that the next bind consumes.
     */
    public static class Node {
        final int niveau;
        final String titre;
        final String sousTitre;
        final String badge;
        final boolean evaluation;
        final List<Node> enfants = new ArrayList<>();
        boolean expanded;
        boolean animerEntree;

        Node(int niveau, String titre, String sousTitre, String badge, boolean evaluation) {
            this.niveau = niveau;
            this.titre = titre;
            this.sousTitre = sousTitre;
            this.badge = badge;
            this.evaluation = evaluation;
        }

        boolean aDesEnfants() {
            return !enfants.isEmpty();
        }
    }

    /**
     * racines holds the built tree; visibles is its flattened, currently shown part, and adapter
     * positions index into it. visibles is stale after any expansion change until rafraichir runs.
     */
    private final List<Node> racines = new ArrayList<>();
    private final List<Node> visibles = new ArrayList<>();

    public void setCurriculum(Curriculum curriculum) {
        racines.clear();
        // A null curriculum or a null field list leaves the tree empty but still refreshes, which
        // clears the display.
        if (curriculum != null && curriculum.getChamps() != null) {
            for (Curriculum.Champ champ : curriculum.getChamps()) {
                racines.add(construireChamp(champ));
            }
        }
        rafraichir();
    }

    public void setAllExpanded(boolean deplier) {
        for (Node racine : racines) {
            definirExpansion(racine, deplier);
        }
        rafraichir();
    }

    private static void definirExpansion(Node node, boolean expanded) {
        // Leaves are never flagged expanded, so their arrow never rotates even when expanding
        // everything.
        node.expanded = expanded && node.aDesEnfants();
        for (Node enfant : node.enfants) {
            definirExpansion(enfant, expanded);
        }
    }

    /**
     * The badge totals the sessions of every subject; the subtitle counts the subjects.
     */
    private Node construireChamp(Curriculum.Champ champ) {
        List<Node> enfants = new ArrayList<>();
        int total = 0;
        for (Curriculum.Matiere matiere : champ.getMatieres()) {
            Node noeudMatiere = construireMatiere(matiere);
            total += compterSeances(matiere);
            enfants.add(noeudMatiere);
        }
        Node noeud = new Node(0, champ.getNom(),
                champ.getMatieres().size() + " matière(s)", seances(total), false);
        noeud.enfants.addAll(enfants);
        return noeud;
    }

    private Node construireMatiere(Curriculum.Matiere matiere) {
        int total = compterSeances(matiere);
        // The yearly time is session length times session count. For example, 45 min × 30 sessions
        // = 1350 min, shown as "22h30".
        String meta = "Séance de " + matiere.getDureeSeanceMin() + " min · "
                + heures(matiere.getDureeSeanceMin() * total) + " par an";
        Node noeud = new Node(1, matiere.getNom(), meta, seances(total), false);
        for (Curriculum.Trimestre trimestre : matiere.getTrimestres()) {
            int n = trimestre.getNumero();
            // For example, n = 2 gives "2ème trimestre" and n = 4 gives "4e trimestre".
            String libelle = (n >= 1 && n <= 3 ? ORDINAUX[n - 1] : n + "e") + " trimestre";
            // With no volume the subtitle stays null, and the bind hides it.
            String vol = trimestre.getVolumeHoraire() != null
                    ? "Volume horaire : " + trimestre.getVolumeHoraire() : null;
            // The term total is summed in its own pass so the term node can be built before its
            // month children.
            int seancesTrim = 0;
            for (Curriculum.Mois mois : trimestre.getMois()) {
                for (Curriculum.Item it : mois.getItems())
                    seancesTrim += it.getSeances();
            }
            Node noeudTrim = new Node(2, libelle, vol, seances(seancesTrim), false);
            for (Curriculum.Mois mois : trimestre.getMois()) {
                int seancesMois = 0;
                for (Curriculum.Item it : mois.getItems())
                    seancesMois += it.getSeances();
                Node noeudMois = new Node(3, mois.getNom(),
                        mois.getItems().size() + " contenu(s)", seances(seancesMois), false);
                for (Curriculum.Item item : mois.getItems()) {
                    noeudMois.enfants.add(construireItem(item));
                }
                noeudTrim.enfants.add(noeudMois);
            }
            noeud.enfants.add(noeudTrim);
        }
        return noeud;
    }

    private Node construireItem(Curriculum.Item item) {
        // Mental-calculation items get a prefix and never show a theme subtitle.
        String titre = item.isCalculMental()
                ? "Calcul mental : " + item.getContenu()
                : item.getContenu();
        String sousTitre = null;
        if (item.isContenu() && item.getTheme() != null && !item.isCalculMental()) {
            sousTitre = item.getTheme();
        }
        // Anything that is not plain content is flagged as an evaluation, which the bind styles in
        // italic.
        return new Node(4, titre, sousTitre, seances(item.getSeances()), !item.isContenu());
    }

    private static int compterSeances(Curriculum.Matiere matiere) {
        int total = 0;
        for (Curriculum.Trimestre trim : matiere.getTrimestres()) {
            for (Curriculum.Mois mois : trim.getMois()) {
                for (Curriculum.Item it : mois.getItems()) {
                    total += it.getSeances();
                }
            }
        }
        return total;
    }

    /**
     * Only counts above 1 take the plural, so 0 gives "0 séance".
     */
    private static String seances(int n) {
        return n + (n > 1 ? " séances" : " séance");
    }

    /**
     * Minutes are formatted with two-digit minutes when any remain: 125 gives "2h05" and 120 gives
     * "2h".
     */
    private static String heures(int minutes) {
        int h = minutes / 60;
        int m = minutes % 60;
        return m == 0 ? h + "h" : h + "h" + (m < 10 ? "0" : "") + m;
    }

    private void rafraichir() {
        visibles.clear();
        for (Node racine : racines) {
            ajouterVisible(racine);
        }
        // A full rebind is used because expanding or collapsing can change any number of rows.
        notifyDataSetChanged();
    }

    /**
     * Pre-order walk: a parent comes just before its visible descendants, which gives the
     * on-screen order.
     */
    private void ajouterVisible(Node node) {
        visibles.add(node);
        if (node.expanded) {
            for (Node enfant : node.enfants) {
                ajouterVisible(enfant);
            }
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View vue = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_programme_node, parent, false);
        return new ViewHolder(vue);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder h, int position) {
        Node node = visibles.get(position);

        View vue = h.itemView;
        float densite = vue.getResources().getDisplayMetrics().density;
        // Indentation is (level × 16 + 8) dp converted to pixels. For example, level 2 at density
        // 2 gives 40 dp, or 80 px.
        int margeGauche = (int) (((node.niveau * 16) + 8) * densite);
        vue.setPaddingRelative(margeGauche, vue.getPaddingTop(),
                vue.getPaddingEnd(), vue.getPaddingBottom());

        h.arrow.animate().cancel(); // sinon une ancienne flèche peut écraser la nouvelle
        // The arrow appears only on nodes that can open; leaves get a bullet.
        h.arrow.setText(node.aDesEnfants() ? "▸" : "•");
        h.arrow.setRotation(node.aDesEnfants() && node.expanded ? 90f : 0f);

        // The flag is cleared at once so later rebinds of the same node do not replay the entry.
        // The stagger is 15 ms per position, capped at 200 ms, so position 20 starts after 200 ms
        // rather than 300.
        if (node.animerEntree) {
            node.animerEntree = false;
            vue.setAlpha(0f);
            vue.setTranslationX(-24f * densite);
            vue.animate().alpha(1f).translationX(0f).setDuration(260)
                    .setStartDelay(Math.min(position * 15L, 200L)).start();
        } else {
            // A recycled view may be mid-animation from another node, so it is stopped and reset
            // to fully visible and unshifted.
            vue.animate().cancel();
            vue.setAlpha(1f);
            vue.setTranslationX(0f);
        }

        h.title.setText(node.titre);
        h.subtitle.setText(node.sousTitre);
        h.subtitle.setVisibility(node.sousTitre == null ? View.GONE : View.VISIBLE);
        h.badge.setText(node.badge);
        h.badge.setVisibility(node.badge != null ? View.VISIBLE : View.GONE);

        int couleur;
        int style;
        float taille;
        // Levels 0 to 3 are bold with sizes falling from 18 to 15; content items at level 4 are
        // 14.
        switch (node.niveau) {
            case 0 -> {
                couleur = R.color.orange_800;
                style = Typeface.BOLD;
                taille = 18f;
            }
            case 1 -> {
                couleur = R.color.purple_700;
                style = Typeface.BOLD;
                taille = 16f;
            }
            case 2, 3 -> {
                couleur = R.color.black;
                style = Typeface.BOLD;
                taille = 15f;
            }
            default -> {
                // Evaluation items are italic and drawn in orange_100; ordinary items are normal
                // black.
                couleur = node.evaluation ? R.color.orange_100 : R.color.black;
                style = node.evaluation ? Typeface.ITALIC : Typeface.NORMAL;
                taille = 14f;
            }
        }
        h.title.setTextColor(ContextCompat.getColor(vue.getContext(), couleur));
        h.title.setTypeface(null, style);
        h.title.setTextSize(taille);

        vue.setOnClickListener(v -> {
            // Leaves only bounce, with an empty callback; nothing is toggled.
            if (!node.aDesEnfants()) {
                Animations.rebond(v, () -> {
                });
                return;
            }
            // The listener works on the Node captured at bind time, which rafraichir keeps as the
            // same object across refreshes.
            node.expanded = !node.expanded;
            if (node.expanded) {
                for (Node enfant : node.enfants) enfant.animerEntree = true;
            }
            Animations.tourner(h.arrow, node.expanded);
            // The refresh is posted 120 ms later on the arrow's handler so the rotation can begin
            // first. Rebinding then cancels arrow animations and sets the final angle directly.
            h.arrow.postDelayed(
                    this::rafraichir, 120
            );
        });
    }

    @Override
    public int getItemCount() {
        return visibles.size();
    }

    /**
     * Holds the four text views each tree row uses; the arrow is a TextView so the bind can switch
     * its glyph.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView arrow;
        final TextView title;
        final TextView subtitle;
        final TextView badge;

        ViewHolder(View vue) {
            super(vue);
            arrow = vue.findViewById(R.id.node_arrow);
            title = vue.findViewById(R.id.node_title);
            subtitle = vue.findViewById(R.id.node_subtitle);
            badge = vue.findViewById(R.id.node_badge);
        }
    }
}
