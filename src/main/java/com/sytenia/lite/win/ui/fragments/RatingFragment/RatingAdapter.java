/*
 * Shows game ratings as review rows, each with reviewer name, review text, a short date, a star
 * rating and an avatar. Lists arrive through submitList and are compared with the DiffUtil
 * callback below. onBindViewHolder fills a row from the entry at its position. The ViewHolder
 * finds the row's views once, when the row is inflated, so rebinding only sets their contents.
 */
package com.sytenia.lite.win.ui.fragments.RatingFragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.sytenia.lite.win.R;
import com.sytenia.lite.win.entities.GameRatingEntry;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Objects;

public class RatingAdapter extends ListAdapter<GameRatingEntry, RatingAdapter.ViewHolder> {
    private static final String TAG = "LeaderboardAdapter";
    /**
     * Used for Glide loads; the row layout is inflated from the parent's context instead.
     */
    public Context context;

    /**
     * Rows are identified by user ID, so each user has one row. The content check also compares
     * the review text and rating, so an edited review rebinds the row.
     */
    private static final DiffUtil.ItemCallback<GameRatingEntry> DIFF_CALLBACK = new DiffUtil.ItemCallback<GameRatingEntry>() {
        @Override
        public boolean areItemsTheSame(@NonNull GameRatingEntry oldItem, @NonNull GameRatingEntry newItem) {
            return oldItem.getUserId().equals(newItem.getUserId());
        }

        @Override
        public boolean areContentsTheSame(@NonNull GameRatingEntry oldItem, @NonNull GameRatingEntry newItem) {
            return oldItem.getUserId().equals(newItem.getUserId())
                    && Objects.equals(oldItem.getReviewText(), newItem.getReviewText())
                    && oldItem.getRating() == newItem.getRating();
        }
    };

    public RatingAdapter(Context context) {
        super(DIFF_CALLBACK);
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rating,parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        GameRatingEntry gameRatingEntry = getItem(position);
        holder.name.setText(gameRatingEntry.getName());
        holder.review.setText(gameRatingEntry.getReviewText());

        // getTime is taken as milliseconds since the epoch, the unit the Date constructor expects.
        Date date= new Date(gameRatingEntry.getTime());
        //SimpleDateFormat is the java format class to format date it takes the patter of formatting as an argument
        SimpleDateFormat sdf=new SimpleDateFormat("dd/MM/yy");
        //converting the date according to particular format
        String strDate= sdf.format(date);

        // The pattern gives a two-digit day, month and year separated by slashes, worked out in
        // the device's default time zone.
        holder.date.setText(strDate);

        // setRating takes a float; the bar draws the value against its own star count and step
        // size.
        holder.ratingBar.setRating(gameRatingEntry.getRating());

        // A missing or empty image address falls back to the bundled account icon. Loading the
        // icon through Glide as well replaces any image that a previous binding left in the
        // recycled ImageView.
        if (gameRatingEntry.getImage() != null && !gameRatingEntry.getImage().equals("")) {
            Glide
                    .with(context)
                    .load(gameRatingEntry.getImage())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(holder.image);
        } else {
            Glide
                    .with(context)
                    .load(R.drawable.ic_account)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(holder.image);
        }
    }

    /**
     * Holds the row's views, found once per inflated row; each ID must exist in item_rating.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView name, review, date;
        RatingBar ratingBar;
        ImageView image;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.item_rating_name);
            review = itemView.findViewById(R.id.item_rating_review2);
            date = itemView.findViewById(R.id.item_rating_date);
            ratingBar = itemView.findViewById(R.id.item_rating_ratingBar);
            image = itemView.findViewById(R.id.item_rating_image);
        }
    }
}
