/*
 * Binds rating entries to RecyclerView rows, each showing reviewer name, review text, date, stars
 * and avatar. As a ListAdapter it takes whole lists through submitList and lets DiffUtil work out
 * which rows changed. The reviewer's user id serves as row identity, and the displayed fields as
 * row content.
 */
package com.sytenia.lite.win.ui.activities.AllRatingActivity;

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

public class AllRatingAdapter extends ListAdapter<GameRatingEntry, AllRatingAdapter.ViewHolder> {
    private static final String TAG = "LeaderboardAdapter";
    /**
     * Used as the Glide request context for every avatar load.
     */
    public Context  context;
    public AllRatingAdapter(Context context) {
        super(DIFF_CALLBACK);
        this.context=context;
    }
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        GameRatingEntry ratingEntry = getItem(position);
        holder.name.setText(ratingEntry.getName());
        holder.review.setText(ratingEntry.getReviewText());
        Date date = new Date(ratingEntry.getTime());
        // Two-digit day, month and year separated by slashes, in the device's default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yy");
        String formattedDate = sdf.format(date);
        holder.date.setText(formattedDate);
        holder.ratingBar.setRating(ratingEntry.getRating());
        // Every bind sets an image, either the URL or the fallback icon, so a recycled row never
        // keeps the previous reviewer's picture. Null and empty strings both fall back.
        if (ratingEntry.getImage()!=null && !ratingEntry.getImage().equals("")){
            Glide.with(context).load(ratingEntry.getImage()).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.image);
        }else {
            Glide.with(context).load(R.drawable.ic_account).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.image);
        }
    }
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with the parent for layout params, but attachToRoot is false because
        // RecyclerView attaches rows itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_all_rating, parent, false);
        return new ViewHolder(view);
    }
    private static final DiffUtil.ItemCallback<GameRatingEntry> DIFF_CALLBACK =
            new DiffUtil.ItemCallback<GameRatingEntry>() {
                @Override
                public boolean areItemsTheSame(
                        @NonNull GameRatingEntry o, @NonNull GameRatingEntry n) {
                    // Rows are matched by user id, so two entries from the same user count as the
                    // same row even if their reviews differ.
                    return o.getUserId().equals(n.getUserId());
                }
                @Override
                public boolean areContentsTheSame(
                        @NonNull GameRatingEntry o,
                        @NonNull GameRatingEntry n) {
                    // Compares every field the row shows, so a changed name, image, time, rating
                    // or review rebinds the row, while unchanged rows are left alone.
                    return Objects.equals(o.getReviewText(), n.getReviewText()) && o.getRating() == n.getRating()
                            && Objects.equals(o.getTime(), n.getTime()) && Objects.equals(o.getName(), n.getName())
                            && Objects.equals(o.getImage(), n.getImage());
                }
            };
    /**
     * Looks up the row's views once at creation so binds do no view searches.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        TextView date;
        TextView review;
        ImageView image;
        RatingBar ratingBar;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            name=itemView.findViewById(R.id.item_rating_name);
            review=itemView.findViewById(R.id.item_rating_review2);
            date=itemView.findViewById(R.id.item_rating_date);
            ratingBar=itemView.findViewById(R.id.item_rating_ratingBar);
            image=itemView.findViewById(R.id.item_rating_image);
        }
    }
}
