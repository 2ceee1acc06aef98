/*
 * Shows a list of labels, each with a button that reflects the state of one download: idle, in
 * progress with a percentage, succeeded or failed. That state lives in three maps keyed by adapter
 * position. updateProgress, markDownloadComplete and markDownloadFailed write to those maps and
 * ask RecyclerView to rebind only that row. Progress updates carry the percentage as a payload, so
 * the three-argument onBindViewHolder redraws only the button text, while other changes go through
 * the full bind. A click on the button reports the row's current position to the registered
 * listener.
 */
package com.obvevex.kamalpha.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obvevex.kamalpha.R;

import java.util.HashMap;
import java.util.List;

public class DownloadAdapter extends RecyclerView.Adapter<DownloadAdapter.ViewHolder> {

    private List<String> items;
    /**
     * Last reported percentage per position; the mere presence of a key marks the row as
     * downloading.
     */
    private HashMap<Integer, Integer> progressMap = new HashMap<>();
    /**
     * Entries are never removed, so once a row is marked complete it stays complete whatever
     * progress arrives later.
     */
    private HashMap<Integer, Boolean> downloadCompleteMap = new HashMap<>();
    private HashMap<Integer, Boolean> downloadFailedMap = new HashMap<>();


    public interface OnItemClickListener {
        void onDownloadClick(int position);
    }

    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public DownloadAdapter(List<String> items) {
        this.items = items;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_layout_2, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.textView1.setText(items.get(position));
        // Priority is complete, then failed, then in progress. For example, a row holding progress
        // 40 and a failure flag shows the download icon, not "40%".
        if (downloadCompleteMap.getOrDefault(position, false)) {
            // Téléchargement terminé avec succès
            holder.imageButton1.setBackgroundResource(R.drawable.ic_success);
            holder.imageButton1.setText("");
        } else if (downloadFailedMap.getOrDefault(position, false)) {
            // Téléchargement échoué → remettre l'icône télécharger
            holder.imageButton1.setBackgroundResource(R.drawable.ic_download);
            holder.imageButton1.setText("");
        } else if (progressMap.containsKey(position)) {
            // Téléchargement en cours → afficher le pourcentage
            holder.imageButton1.setBackgroundResource(0);
            holder.imageButton1.setText(progressMap.get(position) + "%");
        } else {
            // Par défaut → état initial
            holder.imageButton1.setBackgroundResource(R.drawable.ic_download);
            holder.imageButton1.setText("");
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void updateProgress(int position, int progress) {
        progressMap.put(position, progress);
        // A new attempt clears the failure of the last one.
        downloadFailedMap.remove(position);
        // Passing the percentage as a payload routes this row through the partial bind below
        // instead of a full rebind.
        notifyItemChanged(position, progress); // notifie uniquement cet item
    }

    public void markDownloadComplete(int position) {
        downloadCompleteMap.put(position, true);
        // progressMap is left as is, but the full bind checks completion first, so the stale
        // percentage is not shown.
        notifyItemChanged(position);
    }
    public void markDownloadFailed(int position) {
        downloadFailedMap.put(position, true);
        notifyItemChanged(position);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position, @NonNull List<Object> payloads) {
        // With several batched payloads, each Integer overwrites the text, so the last one wins.
        // Payloads of other types are ignored.
        if (!payloads.isEmpty()) {
            for (Object payload : payloads) {
                if (payload instanceof Integer) {
                    int progress = (int) payload;
                    holder.imageButton1.setBackgroundResource(0); // permet d'afficher le texte
                    holder.imageButton1.setText(progress + "%");
                }
            }
        } else {
            // An empty payload list means a full rebind. The base implementation delegates to the
            // two-argument onBindViewHolder above.
            super.onBindViewHolder(holder, position, payloads);
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView textView1;
        Button imageButton1;

        ViewHolder(View itemView) {
            super(itemView);
            textView1 = itemView.findViewById(R.id.textView1);
            imageButton1 = itemView.findViewById(R.id.imageButton1);

            imageButton1.setOnClickListener(v -> {
                if (onItemClickListener != null) {
                    // The position is read at click time rather than captured at bind, so it
                    // follows moves. It is skipped while the row has no adapter position.
                    int position = getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        onItemClickListener.onDownloadClick(position);
                    }
                }
            });
        }
    }
}
