/*
 * Binds ItemUi models to cards showing a title, a progress bar, two percentage labels, a lock
 * icon, and on the left either an image or a coloured text badge. Locked items are dimmed, and
 * their spoken description is replaced by a fixed locked string. A view tag tells the voice layer
 * whether to skip the title. A tap runs the Animations bounce and hands it a callback that reports
 * the position the row was bound at to the listener.
 */
package com.obvevex.kamalpha.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.obvevex.kamalpha.R;
import com.obvevex.kamalpha.models.ItemUi;
import com.obvevex.kamalpha.utils.Animations;

import java.util.List;

public class ItemUiAdapter extends RecyclerView.Adapter<ItemUiAdapter.ViewHolder> {

    private final List<ItemUi> items;

    private OnItemClickListener mListener ;

    public void setOnItemClickListener(OnItemClickListener listener){
        mListener = listener ;
    }

    public ItemUiAdapter(List<ItemUi> items) {
        this.items = items;
    }

    @NonNull
    @Override
    public ItemUiAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemUiAdapter.ViewHolder holder, int position) {
        ItemUi item = items.get(position);

        holder.titleTextView.setText(item.getTitle());
        // The bar and the top-right label both show current progress; the bottom-right label shows
        // the total.
        holder.progressBar.setProgress(item.getCurrentProgress());
        holder.topRightTextView.setText(item.getCurrentProgress() + "%");
        holder.bottomRightTextView.setText(item.getTotalProgress() + "%");
        bindIcon(holder, item);
        holder.bottomRightImageView.setImageResource(
                item.isUnlock() ? R.drawable.open : R.drawable.close);
        // Locked rows are drawn at 55% opacity.
        holder.itemView.setAlpha(item.isUnlock() ? 1f : 0.55f);
        // The tag is TRUE only while the title has not been read yet. Setting null otherwise
        // clears a flag a recycled holder may still carry from an earlier item.
        holder.titleTextView.setTag(R.id.voix_ne_pas_lire, item.isTitreLu() ? null : Boolean.TRUE);
        String contenuVocal = item.getLibelleVocal();
        if (!item.isUnlock()) {
            // A locked row never announces its own label, only the shared locked string.
            contenuVocal = holder.itemView.getContext().getString(R.string.voix_verrouille);
        }
        holder.itemView.setContentDescription(contenuVocal);
        // The lambda captures the bound position, so a row not rebound since the list changed
        // reports that older index.
        holder.itemView.setOnClickListener(v -> Animations.rebond(v, () -> {
            if (mListener != null) {
                mListener.onItemClick(position);
            }
        }));

    }

    /**
     * Shows the image when the item has no badge text, otherwise a tinted text badge. Both
     * branches set both visibilities because holders are recycled between the two kinds of item.
     */
    private static void bindIcon(ViewHolder holder, ItemUi item) {
        String badge = item.getBadgeText();
        if (badge == null) {
            holder.badgeTextView.setVisibility(View.GONE);
            holder.leftImageView.setVisibility(View.VISIBLE);
            holder.leftImageView.setImageResource(item.getLeftImageResId());
            return;
        }
        holder.leftImageView.setVisibility(View.GONE);
        holder.badgeTextView.setVisibility(View.VISIBLE);
        holder.badgeTextView.setText(badge);
        // Background tint and text colour both come from colour resources supplied by the item.
        ViewCompat.setBackgroundTintList(holder.badgeTextView,
                ContextCompat.getColorStateList(holder.itemView.getContext(), item.getBadgeColorResId()));
        holder.badgeTextView.setTextColor(
                ContextCompat.getColor(holder.itemView.getContext(), item.getBadgeTextColorResId()));
        // Size in sp depends on the badge. A first code point that is neither letter nor digit
        // gives 26, so "★" gets 26. Otherwise two characters or fewer give 20 ("CP") and longer
        // text gives 15 ("CE1").
        boolean symbole = !Character.isLetterOrDigit(badge.codePointAt(0));
        float taille = symbole ? 26f : badge.length() <= 2 ? 20f : 15f;
        holder.badgeTextView.setTextSize(taille);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Caches the row's child views once per inflated layout so each bind avoids findViewById.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView leftImageView;
        TextView badgeTextView;
        TextView titleTextView;
        ProgressBar progressBar;
        TextView topRightTextView;
        TextView bottomRightTextView;
        ImageView bottomRightImageView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            leftImageView = itemView.findViewById(R.id.item_image);
            badgeTextView = itemView.findViewById(R.id.item_badge);
            titleTextView = itemView.findViewById(R.id.item_center_text);
            progressBar = itemView.findViewById(R.id.item_progress_bar);
            topRightTextView = itemView.findViewById(R.id.item_top_right_text);
            bottomRightTextView = itemView.findViewById(R.id.item_bottom_right_text);
            bottomRightImageView = itemView.findViewById(R.id.item_bottom_right_image);
        }
    }
}
