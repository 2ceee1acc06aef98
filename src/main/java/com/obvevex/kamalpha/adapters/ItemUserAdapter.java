/*
 * Lists user profiles, each with an avatar, a full name and a class label. Glide loads the avatar
 * from the source that AvatarUtils.source resolves for the stored icon, and the error drawable
 * serves as both placeholder and fallback. setItemUserModels swaps the whole list and forces a
 * full rebind. A tap runs the Animations bounce with a callback that reports the bound position to
 * the listener.
 */
package com.obvevex.kamalpha.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.obvevex.kamalpha.R;
import com.obvevex.kamalpha.models.ItemUserModel;
import com.obvevex.kamalpha.utils.Animations;
import com.obvevex.kamalpha.utils.AvatarUtils;
import com.obvevex.kamalpha.voix.LecteurDeTouchers;

import java.util.List;

public class ItemUserAdapter extends RecyclerView.Adapter<ItemUserAdapter.ViewHolder> {
    private List<ItemUserModel> itemUserModels;

    private OnItemClickListener mListener;

    public ItemUserAdapter(List<ItemUserModel> itemUserModels) {
        this.itemUserModels = itemUserModels;
    }

    /**
     * Returns the field itself, so edits made through it become visible only after a notify call.
     */
    public List<ItemUserModel> getItemUserModels() {
        return itemUserModels;
    }

    public void setItemUserModels(List<ItemUserModel> itemUserModels) {
        this.itemUserModels = itemUserModels;
        // A full rebind is used because the new list is not compared with the old one.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ItemUserAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemUserAdapter.ViewHolder holder, int position) {
        ItemUserModel itemUserModel = itemUserModels.get(position);
        // Because the placeholder is set, a recycled row shows the error drawable until the new
        // avatar loads, instead of the previous user's picture.
        Glide.with(holder.itemView.getContext())
                .load(AvatarUtils.source(holder.itemView.getContext(), itemUserModel.getIcon()))
                .centerCrop()
                .placeholder(R.drawable.error)
                .error(R.drawable.error)
                .into(holder.icon);
        // Displayed as nom, one space, then prenom.
        holder.name.setText(itemUserModel.getNom() + " " + itemUserModel.getPrenom());
        holder.classe.setText(itemUserModel.getCurrentClasse());
        // The position is captured at bind time and passed through the bounce animation's
        // callback.
        holder.itemView.setOnClickListener(v -> Animations.rebond(v, () -> {
            if (mListener != null) {
                mListener.onItemClick(position);
            }
        }));
    }

    @Override
    public int getItemCount() {
        return itemUserModels.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        TextView name, classe;
        ImageView icon;

        ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.user_name);
            // The name view is registered with LecteurDeTouchers.nePasLire once, when the holder
            // is created, not on every bind.
            LecteurDeTouchers.nePasLire(name);
            classe = itemView.findViewById(R.id.user_classe);
            icon = itemView.findViewById(R.id.button_home);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
