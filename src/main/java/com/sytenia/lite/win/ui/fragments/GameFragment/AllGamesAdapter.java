/*
 * Shows game cards in a RecyclerView list that DiffUtil updates. Each bind takes the image and
 * title from the entry, or for release 5 from a random object in the sponsors JSON text given to
 * the constructor. For release 5 it also writes that sponsor's URL back into the entry. The image
 * loads through Glide on a new thread, and Palette colours from the bitmap build the card's
 * gradient background. Tapping a card hands the entry at its position to the listener set through
 * setOnItemClickListener.
 */
package com.sytenia.lite.win.ui.fragments.GameFragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.palette.graphics.Palette;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.transition.Transition;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.facebook.shimmer.Shimmer;
import com.sytenia.lite.win.R;
import com.sytenia.lite.win.entities.AllGamesEntry;

import java.util.Objects;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllGamesAdapter extends ListAdapter<AllGamesEntry, AllGamesAdapter.GameViewHolder> {

    private Context context;
    private OnItemClickListener listener;
    /**
     * One random source serves every bind, so rebinding the same release-5 card can pick a
     * different sponsor each time.
     */
    Random rand = new Random();
    /**
     * Holds the URL of the sponsor chosen most recently on any card; each release-5 bind
     * overwrites it.
     */
    private String gameUrl = "";
    /**
     * JSON array text whose objects are read for the keys gameImage, gameName and gameUrl.
     */
    private String gameSponsors;

    public AllGamesAdapter(Context context, String sponsors) {
        super(DIFF_CALLBACK);
        this.context = context;
        gameSponsors = sponsors;
    }

    private static final DiffUtil.ItemCallback<AllGamesEntry> DIFF_CALLBACK
            = new DiffUtil.ItemCallback<AllGamesEntry>() {
        @Override
        public boolean areItemsTheSame(@NonNull AllGamesEntry oldItem,
                                       @NonNull AllGamesEntry newItem) {
            // Identity is the game id; the content check below also compares what the card shows.
            return oldItem.getGame_ID() == newItem.getGame_ID();
        }

        @Override
        public boolean areContentsTheSame(@NonNull AllGamesEntry oldItem,
                                          @NonNull AllGamesEntry newItem) {
            // Only these four fields count. Entries that differ in anything else, such as release,
            // are treated as unchanged and keep their bound views.
            return oldItem.getGame_ID() == newItem.getGame_ID()
                    && oldItem.getGame_Play_Count() == newItem.getGame_Play_Count()
                    && Objects.equals(oldItem.getGame_Name(), newItem.getGame_Name())
                    && Objects.equals(oldItem.getGame_Image(), newItem.getGame_Image());
        }
    };

    @NonNull
    @Override
    public GameViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_game, parent, false);
        return new GameViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull GameViewHolder holder, int position) {
        AllGamesEntry currentGameItem = getItem(position);
        String imageUrl = "";
        String capturedName = "";

        // The label shows only for release 3. Hiding it in every other case stops a recycled
        // holder from keeping the label of an earlier entry.
        if (currentGameItem.getRelease() != 3) {
            holder.labelImage.setVisibility(View.GONE);
        } else {
            holder.labelImage.setVisibility(View.VISIBLE);
            com.bumptech.glide.Glide.with(context)
                    .load(R.drawable.new_text)
                    .into(holder.labelImage);
        }

        JSONArray sponsorsArray;
        try {
            if (currentGameItem.getRelease() == 5) {
                // The sponsors string is parsed again on every release-5 bind. An empty array
                // leaves the card empty: nextInt(0) throws IllegalArgumentException.
                sponsorsArray = new JSONArray(gameSponsors);
                // With three sponsors, nextInt(3) returns 0, 1 or 2, so every index stays in
                // range.
                int random = rand.nextInt(sponsorsArray.length());
                JSONObject jsonObject = sponsorsArray.getJSONObject(random);
                imageUrl = jsonObject.getString("gameImage");
                capturedName = jsonObject.getString("gameName");
                gameUrl = jsonObject.getString("gameUrl");
                // The entry object here is the one held in the list, so a later tap passes the
                // listener the sponsor URL chosen in this bind.
                currentGameItem.setGame_Url(gameUrl);
            } else {
                imageUrl = currentGameItem.getGame_Image();
                capturedName = currentGameItem.getGame_Name();
            }
        } catch (JSONException | IllegalArgumentException e) {
            e.printStackTrace();
        }

        // final copies for use inside the loader thread
        String imageToLoad = imageUrl;
        String nameToShow = capturedName;

        // Each bind starts a new thread for the image request; the placeholder covers the card
        // until the callback fills it, and a callback for an entry no longer bound is dropped.
        holder.progressBar.setVisibility(View.VISIBLE);
        // The tag is compared by reference in the Palette callback. Rebinding the holder to
        // another entry replaces the tag, and the older load's result is then ignored.
        holder.itemView.setTag(currentGameItem);
        new Thread(new Runnable() {
            @Override
            public void run() {
                RequestBuilder<Bitmap> requestBuilder = com.bumptech.glide.Glide.with(context).asBitmap();
                requestBuilder.load(imageToLoad);
                requestBuilder.diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(new com.bumptech.glide.request.target.CustomTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                // Colours are worked out from the loaded bitmap; the listener
                                // below is where the card's views are filled in.
                                Palette.from(resource).generate(new Palette.PaletteAsyncListener() {
                                    @Override
                                    public void onGenerated(@Nullable Palette palette) {
                                        if (holder.itemView.getTag() != currentGameItem) {
                                            return;
                                        }
                                        holder.progressBar.setVisibility(View.GONE);

                                        // For release 5 the title is the sponsor name captured at
                                        // bind time, not a name read from the entry.
                                        if (currentGameItem.getRelease() == 5) {
                                            holder.titleText.setText(nameToShow);
                                        } else {
                                            holder.titleText.setText(currentGameItem.getGame_Name());
                                        }

                                        if (currentGameItem.getRelease() == 5) {
                                            holder.playerCountText.setText("Tap to Earn");
                                        } else {
                                            // For a play count of 120, the text reads "120
                                            // Players".
                                            holder.playerCountText.setText(currentGameItem.getGame_Play_Count() + " Players");
                                        }

                                        // The dark vibrant swatch and then the muted swatch, each
                                        // falling back to colorPrimaryDark when the bitmap lacks
                                        // it, become the left and right ends of the gradient.
                                        int[] colors = {palette.getDarkVibrantColor(ContextCompat.getColor(context, R.color.colorPrimaryDark)), palette.getMutedColor(ContextCompat.getColor(context, R.color.colorPrimaryDark))};
                                        GradientDrawable gradient = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
                                        gradient.setGradientType(GradientDrawable.LINEAR_GRADIENT);
                                        // Converts 16dp into pixels for the current screen; at a
                                        // density of 2.0 the radius becomes 32 pixels.
                                        gradient.setCornerRadius(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, context.getResources().getDisplayMetrics()));
                                        holder.itemCard.setBackground(gradient);

                                        holder.subjectImage.setImageBitmap(resource);
                                    }
                                });
                            }

                            @Override
                            public void onLoadCleared(@Nullable Drawable placeholder) {

                            }
                        });
            }
        }).start();
    }

    public interface OnItemClickListener {
        void onGameClick(AllGamesEntry allGamesEntry);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        listener = onItemClickListener;
    }

    /**
     * Looks up the card's views once per holder, sets the tap handler and sets up the shimmer
     * look; binding then reuses these references.
     */
    class GameViewHolder extends RecyclerView.ViewHolder {
        private TextView titleText;
        private ImageView subjectImage;
        private TextView playerCountText;
        CardView itemCard;
        private ImageView labelImage;
        /**
         * Shown at the start of each bind and hidden once the image and colours are applied.
         */
        ShimmerFrameLayout progressBar;
        ShimmerFrameLayout shimmerEffect;

        GameViewHolder(@NonNull View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.subject_text);
            subjectImage = itemView.findViewById(R.id.subject_image);
            playerCountText = itemView.findViewById(R.id.player_count);
            itemCard = itemView.findViewById(R.id.item_card);
            labelImage = itemView.findViewById(R.id.img_label);
            com.realpacific.clickshrinkeffect.ClickShrinkEffectKt.applyClickShrink(itemView);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // setOnItemClickListener must be called before any card is tapped. A card that is
                    // being removed or rebound has no position and ignores the tap.
                    if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                        listener.onGameClick(AllGamesAdapter.this.getItem(getAdapterPosition()));
                    }
                }
            });

            // Made visible here with the shimmer built below; no bind changes it.
            shimmerEffect = itemView.findViewById(R.id.shimmeringEffect);
            progressBar = itemView.findViewById(R.id.progressBar);
            shimmerEffect.setVisibility(View.VISIBLE);

            // Alpha-highlight shimmer: base alpha 0.85, highlight intensity 0.98, full dropoff and
            // no tilt.
            Shimmer.AlphaHighlightBuilder builder = new Shimmer.AlphaHighlightBuilder();
            builder.setIntensity(0.98F)
                    .setBaseAlpha(0.85F)
                    .setDropoff(1.0F)
                    .setTilt(0.0F);
            shimmerEffect.setShimmer(builder.build());
        }
    }
}
