package com.obvevex.kamalpha.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.bumptech.glide.Glide;
import com.obvevex.kamalpha.R;
import com.obvevex.kamalpha.utils.Animations;
import com.obvevex.kamalpha.utils.AvatarUtils;

import java.util.List;

/**
 * Ecran de choix d'un avatar pre-fourni dans une grille illustree.
 *
 * Ouvert depuis le formulaire de creation d'un apprenant,
 * il renvoie l'icone de l'avatar selectionne (extra "ICONE").
 */
public class AvatarPickerActivity extends AppCompatActivity {

    /** Extra portant l'icone de l'avatar a selectionner a l'ouverture (avatar actuel). */
    public static final String EXTRA_ICONE = "ICONE";

    /** Icone actuellement cochee dans la grille (null si pas encore de selection). */
    private String iconeSelectionnee;

    private Button boutonValider;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_avatar_picker);
        setTitle(R.string.avatar_titre_ecran);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // The extra is null when the caller has no avatar yet, so nothing starts ticked and the
        // confirm button starts disabled. A screen recreated keeps the icon ticked before.
        iconeSelectionnee = savedInstanceState != null
                ? savedInstanceState.getString(EXTRA_ICONE) : getIntent().getStringExtra(EXTRA_ICONE);

        RecyclerView recycler = findViewById(R.id.recycler_avatars);
        // The grid has three columns.
        recycler.setLayoutManager(new GridLayoutManager(this, 3));
        recycler.setAdapter(new AvatarAdapter(AvatarUtils.listerAvatars(this)));
        // Evite l'animation de fondu quand on notifie un item (casse le "rebond"
        // de confirmation du tap plus bas).
        ((SimpleItemAnimator) recycler.getItemAnimator()).setSupportsChangeAnimations(false);

        // Petit flottement discret sur le titre.
        Animations.flotter(findViewById(R.id.text_titre_avatar));

        boutonValider = findViewById(R.id.button_valider_avatar);
        boutonValider.setOnClickListener(v -> Animations.rebond(v, this::valider));
        majBoutonValider();
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(EXTRA_ICONE, iconeSelectionnee);
    }

    /** Coche un avatar (et decoche le precedent), puis confirme par un rebond. */
    private void choisir(String fichier, int position) {
        // The previous icon is kept so its tile can be found and redrawn without its tick.
        String ancienneIcone = iconeSelectionnee;
        iconeSelectionnee = AvatarUtils.iconePourAvatar(fichier);

        RecyclerView recycler = findViewById(R.id.recycler_avatars);
        AvatarAdapter adapter = (AvatarAdapter) recycler.getAdapter();
        int positionAncienne = adapter.positionDe(ancienneIcone);
        // A negative position means there was no previous selection or it is no longer in the
        // list, so there is nothing to untick.
        if (positionAncienne >= 0) adapter.notifyItemChanged(positionAncienne);
        adapter.notifyItemChanged(position);
        majBoutonValider();

        // This is posted because the notified holder is rebound first. Rebinding cancels
        // animations and resets the scale, which would cut short a bounce started earlier.
        recycler.post(() -> {
            RecyclerView.ViewHolder h = recycler.findViewHolderForAdapterPosition(position);
            // The holder is null when the tile has scrolled out of view. In that case no bounce is
            // played.
            if (h instanceof AvatarAdapter.ViewHolder) {
                Animations.rebond(((AvatarAdapter.ViewHolder) h).image, () -> { });
            }
        });
    }

    private void majBoutonValider() {
        // The enabled state is read before it is updated, so the pop plays only on the switch from
        // disabled to enabled.
        boolean actif = iconeSelectionnee != null;
        // Petit "pop" seulement quand le bouton passe de desactive a actif,
        // pas a chaque retap suivant.
        if (actif && !boutonValider.isEnabled()) Animations.pop(boutonValider);
        boutonValider.setEnabled(actif);
    }

    /** Renvoie l'icone choisie a l'appelant et ferme l'ecran. */
    private void valider() {
        // The button is disabled without a selection, but this guard still prevents returning a
        // null icon.
        if (iconeSelectionnee == null) return;
        Intent resultat = new Intent();
        resultat.putExtra(EXTRA_ICONE, iconeSelectionnee);
        setResult(RESULT_OK, resultat);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Finishing without setResult returns RESULT_CANCELED, so the caller keeps its current
        // image.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** Adapter de la grille : une vignette cliquable par avatar. */
    private class AvatarAdapter extends RecyclerView.Adapter<AvatarAdapter.ViewHolder> {

        private final List<String> avatars;

        AvatarAdapter(List<String> avatars) {
            this.avatars = avatars;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View vue = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_avatar, parent, false);
            return new ViewHolder(vue);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            String fichier = avatars.get(position);

            // Remettre l'echelle a 1 : l'animation de confirmation (rebond)
            // peut laisser la vue recyclee avec une echelle differente de 1 ;
            // reutilisee telle quelle, elle resterait agrandie.
            holder.image.animate().cancel();
            holder.image.setScaleX(1f);
            holder.image.setScaleY(1f);

            Glide.with(holder.image)
                    .load(AvatarUtils.uriAvatar(fichier))
                    .centerCrop()
                    .into(holder.image);

            // With no selection, equals(null) is false, so no tick is shown.
            boolean selectionne = AvatarUtils.iconePourAvatar(fichier)
                    .equals(AvatarPickerActivity.this.iconeSelectionnee);
            holder.coche.setVisibility(selectionne ? View.VISIBLE : View.GONE);
            // Seule la coche de l'item selectionne est animee.
            if (selectionne) Animations.pop(holder.coche);

            // The position is read at click time rather than taken from the bind, so it matches
            // the holder's current place in the list.
            holder.itemView.setOnClickListener(v ->
                    AvatarPickerActivity.this.choisir(fichier, holder.getAdapterPosition()));
        }

        @Override
        public int getItemCount() {
            return avatars.size();
        }

        /** Position de l'avatar portant cette icone, -1 s'il n'est pas (plus) dans la liste. */
        int positionDe(String icone) {
            // A linear scan is used. Each file is mapped to its icon the same way as in
            // onBindViewHolder.
            for (int i = 0; i < avatars.size(); i++) {
                if (AvatarUtils.iconePourAvatar(avatars.get(i)).equals(icone)) return i;
            }
            return RecyclerView.NO_POSITION;
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            final ImageView image;
            final TextView coche;

            ViewHolder(@NonNull View vue) {
                super(vue);
                image = vue.findViewById(R.id.image_avatar);
                coche = vue.findViewById(R.id.text_coche);
            }
        }
    }
}
