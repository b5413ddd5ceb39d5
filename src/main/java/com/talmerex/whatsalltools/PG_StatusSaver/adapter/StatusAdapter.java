/*
 * Shows a row of small status thumbnails, each with a video badge and a close button, and passes
 * taps on to listeners that the host sets. The list given to the constructor is kept as it is, and
 * the adapter never edits it. To remove an entry, the host changes that list and then calls a
 * notify method itself. Thumbnails load through Glide from each item's path. A tap on a thumbnail
 * gives the bound StatusItem to the click listener, and a tap on close gives the holder's current
 * position to the remove listener. Until a listener is set, the matching tap does nothing.
 */
package com.talmerex.whatsalltools.PG_StatusSaver.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.talmerex.whatsalltools.PG_StatusSaver.settings.AppSettings;
import com.talmerex.whatsalltools.PG_StatusSaver.model.StatusItem;
import com.talmerex.whatsalltools.R;

import java.util.ArrayList;
import java.util.List;

public class StatusAdapter extends RecyclerView.Adapter<StatusAdapter.StatusViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(StatusItem file);
    }

    public interface OnRemoveListener {
        void onRemove(int position);
    }

    private Context context;
    private int placeholderRes;

    private List<StatusItem> items = new ArrayList<>();

    private OnItemClickListener clickListener;
    private OnRemoveListener removeListener;

    public StatusAdapter(Context context, List<StatusItem> items) {
        this.context = context;
        // The caller's list is stored, not copied, so the adapter always shows that same list
        // object.
        this.items = items;

        // The dark-mode setting is read only once here. A theme change later does not change this
        // adapter's placeholder until a new adapter is built.
        if(!AppSettings.getInstance(context.getApplicationContext()).getSettings().isDarkMode()) {
            placeholderRes = R.drawable.placeholder_sticker;
        }
        else {

            placeholderRes = R.drawable.placeholder_sticker_dark;
        }
    }


    @Override
    public void onBindViewHolder(final StatusViewHolder holder, final int position) {
        // The item is captured for the thumbnail listener below, so a tap delivers the item that
        // sat at this position when the cell was bound.
        final StatusItem item = items.get(position);

        Glide.with(context.getApplicationContext())
                .load(item.getPath())
                .placeholder(placeholderRes)
                .error(placeholderRes)
                .into(holder.thumbnail);

        // Both branches set visibility because holders are recycled. Without the GONE branch, a
        // reused cell could keep the badge from an earlier video.
        if(item.isVideo())
            holder.videoIcon.setVisibility(View.VISIBLE);
        else
            holder.videoIcon.setVisibility(View.GONE);

        holder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleItemClick(item , v);
            }
        });

        // The position is read on click, so it stays right after a drag (notifyItemMoved, no
        // rebind).
        holder.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRemoveClick(holder.getAdapterPosition(), v);
            }
        });
    }

    @Override
    public StatusViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.status_cell_small_media, parent, false);
        return new StatusViewHolder(view);
    }

    public void setOnItemClickListener(OnItemClickListener  listener){
        this.clickListener = listener;
    }

    public void setOnRemoveListener(OnRemoveListener listener) {
        this.removeListener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void handleItemClick(StatusItem item, View v) {
        if(clickListener!=null)
            clickListener.onItemClick(item);
    }

    /**
     * position can be RecyclerView.NO_POSITION (-1) if the holder was detached before the click
     * arrived. It is passed on without a check.
     */
    public void onRemoveClick(int position, View v) {
        if(removeListener!=null)
            removeListener.onRemove(position);
    }

    public static class StatusViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail , videoIcon, closeButton;

        private StatusViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.image);
            videoIcon = itemView.findViewById(R.id.ic_video);
            closeButton = itemView.findViewById(R.id.close);
        }

    }
}
