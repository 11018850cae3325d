/*
 * Binds game entries to RecyclerView rows that show each game's name and image, and reports row
 * clicks through a listener. Lists are handed in with submitList, and the DiffUtil callback below
 * decides which rows changed. getItem reads the current list both when binding and when a click is
 * handled. One listener, set through setOnItemClickListener, is shared by every row holder and
 * read at click time, so it can be set after rows exist.
 */
package com.sytenia.lite.win.ui.fragments.RatingFragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.sytenia.lite.win.R;
import com.sytenia.lite.win.entities.AllGamesEntry;

import java.util.Objects;

public class ItemRelatedAdapter extends ListAdapter<AllGamesEntry, ItemRelatedAdapter.ItemViewHolder> {

    /**
     * Used only for Glide loads in onBindViewHolder; the row layout is inflated from the parent's
     * context instead.
     */
    private Context context;
    private ItemClickListener onItemClickListener;

    public ItemRelatedAdapter(Context context) {
        super(DIFF_CALLBACK);
        this.context = context;
    }

    /**
     * Entries are identified by game ID; the content check also compares the name and image that
     * the row shows.
     */
    private static final DiffUtil.ItemCallback<AllGamesEntry> DIFF_CALLBACK= new DiffUtil.ItemCallback<AllGamesEntry>() {
        @Override
        public boolean areItemsTheSame(@NonNull AllGamesEntry oldItem, @NonNull AllGamesEntry newItem) {
            return oldItem.getGame_ID() == newItem.getGame_ID();
        }

        @Override
        public boolean areContentsTheSame(@NonNull AllGamesEntry oldItem, @NonNull AllGamesEntry newItem) {
            return oldItem.getGame_ID() == newItem.getGame_ID()
                    && Objects.equals(oldItem.getGame_Name(), newItem.getGame_Name())
                    && Objects.equals(oldItem.getGame_Image(), newItem.getGame_Image());
        }
    };

    /**
     * Receives the entry of the clicked row, looked up from the adapter's current list when the
     * click happens.
     */
    public interface ItemClickListener{
        void onItemClick(AllGamesEntry clickedItem);
    }

    public void setOnItemClickListener(ItemClickListener listener){
        this.onItemClickListener = listener;
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_related,parent,false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        AllGamesEntry mCurrentItem = getItem(position);
        holder.title.setText(mCurrentItem.getGame_Name());
        // Glide loads the image into the row's ImageView, and DiskCacheStrategy.ALL keeps both the
        // source data and the decoded result in its disk cache, so a recycled row rebound to the
        // same game can skip a new download.
        Glide.with(context)
                .load(mCurrentItem.getGame_Image())
                .diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.image);
    }


    /**
     * Non-static so the click handler can reach the adapter's getItem and its listener.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {

        public TextView title;
        public ImageView image;

        ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.related_tv);
            image = itemView.findViewById(R.id.related_image);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Requires setOnItemClickListener to have been called before the first click
                    // on a row. A row that is being removed or rebound has no position and ignores
                    // the click.
                    if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                        onItemClickListener.onItemClick(getItem(getAdapterPosition()));
                    }
                }
            });
        }
    }
}
