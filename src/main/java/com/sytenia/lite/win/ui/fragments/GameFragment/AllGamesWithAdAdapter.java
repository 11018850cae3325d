/*
 * Feeds a RecyclerView one list that mixes game entries with ads. Every position divisible by
 * AD_DISPLAY_FREQUENCY (19) is an ad row, and every other position maps back into finalList after
 * subtracting the ad rows before it. The constructor that runs fixes the ad source for the
 * adapter's life: either Facebook NativeAd objects bound into AdHolder, or BannerItem entries
 * bound into BannerViewHolder. Game and banner rows load their bitmap with Glide from a newly
 * started thread and derive colours with Palette. The row's view tag is used to drop results for
 * an item the row no longer shows, and taps on game rows go to the OnItemClickListener.
 */
package com.sytenia.lite.win.ui.fragments.GameFragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.palette.graphics.Palette;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.facebook.shimmer.Shimmer;
import com.sytenia.lite.win.R;
import com.sytenia.lite.win.entities.AllGamesEntry;
import com.sytenia.lite.win.entities.BannerItem;
import com.sytenia.lite.win.util.AppUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllGamesWithAdAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final String TAG = "AllGamesWithAdAdapter";
    /**
     * Native ads indexed by ad slot, so slot k (position k * 19) reads element k; only the
     * native-ad constructor sets it.
     */
    List<NativeAd> nativeAdList;
    /**
     * Banner ads indexed by ad slot the same way as nativeAdList; only the banner constructor sets
     * it.
     */
    ArrayList<BannerItem> adList;
	Context context;
    List<AllGamesEntry> finalList;
    /**
     * Selects between the two ad paths in getItemCount, onCreateViewHolder and onBindViewHolder,
     * and is fixed by which constructor ran.
     */
    private boolean isFbAdAvailable;
    /**
     * Spacing of ad rows, so positions 0, 19, 38 and so on are ads. getItemViewType, both ad-slot
     * calculations and the game-index calculation all use it, so they must change together.
     */
    int AD_DISPLAY_FREQUENCY;
    private static final int GAME_TYPE = 0;
    private static final int AD_TYPE = 1;
    /**
     * Shared by every bind of a sponsored row to pick which sponsor it shows.
     */
    Random rand = new Random();
    /**
     * JSON array text of sponsor objects with gameImage, gameName and gameUrl keys, parsed again
     * at each bind of a release-5 row.
     */
    private String gameSponsors;
    /**
     * Holds the url of the sponsor picked most recently across all rows and is overwritten at each
     * release-5 bind.
     */
    private String gameUrl = "";
    
    /**
     * Native-ad path: ad rows are inflated from native_ad_unit and bound from nativeAdList.
     */
    public AllGamesWithAdAdapter(Context context, List<NativeAd> nativeAdList, ArrayList<AllGamesEntry> finalList, String gameSponsors) {
        this.context = context;
        this.isFbAdAvailable = true;
        AD_DISPLAY_FREQUENCY = 19;
        this.nativeAdList = nativeAdList;
        this.finalList = finalList;
        this.gameSponsors = gameSponsors;
    }
    /**
     * Banner path: ad rows are inflated from layout_startapp_native and bound from adList.
     */
    public AllGamesWithAdAdapter(Context context, ArrayList<BannerItem> adList, ArrayList<AllGamesEntry> finalList, String gameSponsors) {
        this.context = context;
        this.adList = new ArrayList<>();
        AD_DISPLAY_FREQUENCY = 19;
        this.adList = adList;
        this.isFbAdAvailable = false;
        this.finalList = finalList;
        this.gameSponsors = gameSponsors;
    }
    @Override
    public int getItemCount() {
        // Row count is ad count plus game count. With 2 ads and 30 games that gives 32 rows: ads
        // at 0 and 19, and games at the other 30 positions, the last (31) reading finalList index
        // 29.
        if (isFbAdAvailable) {
            return nativeAdList.size() + finalList.size();
        }
        return  adList.size() + finalList.size();
    }
    @Override
    public int getItemViewType(int position) {
		// Position 0 gives 0 % 19 == 0, so the list always opens with an ad; 19 is an ad, and 18
		// and 20 are games.
		return (position % AD_DISPLAY_FREQUENCY == 0) ? AD_TYPE : GAME_TYPE;
    }
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        // The ad layout follows isFbAdAvailable, and so does the holder cast in onBindViewHolder,
        // so both must see the same flag.
        if (viewType == AD_TYPE) {
            if (isFbAdAvailable) {
                NativeAdLayout adView = (NativeAdLayout) LayoutInflater
                        .from(parent.getContext())
                        .inflate(R.layout.native_ad_unit, parent, false);
                viewHolder = new AdHolder(adView);
            } else {
                View adView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_startapp_native, parent, false);
                viewHolder = new BannerViewHolder(adView);
            }
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_game, parent, false);
            viewHolder = new GameViewHolder(view);
        }
        return viewHolder;
    }
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder.getItemViewType() == AD_TYPE) {
            if (isFbAdAvailable) {
				// Ad slot index: position 38 gives 38 / 19 = 2, the third native ad.
				int pos = position / AD_DISPLAY_FREQUENCY;
                NativeAd nativeAd = nativeAdList.get(pos);
                ((AdHolder) holder).adChoicesContainer.removeAllViews();
                // A null slot skips all ad binding; the choices container has already been emptied
                // above.
                if (nativeAd != null) {
                    ((AdHolder) holder).tvAdTitle.setText(nativeAd.getAdvertiserName());
                    ((AdHolder) holder).tvAdBody.setText(nativeAd.getAdBodyText());
                    ((AdHolder) holder).tvAdSocialContext.setText(nativeAd.getAdSocialContext());
                    ((AdHolder) holder).btnAdCallToAction.setText(nativeAd.getAdCallToAction());
                    ((AdHolder) holder).btnAdCallToAction.setVisibility(
                            nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
            
                    // Built for this holder's NativeAdLayout at each bind and inserted first in
                    // the emptied container.
                    AdOptionsView adOptionsView = new AdOptionsView(context, nativeAd, ((AdHolder) holder).nativeAdLayout);
                    ((AdHolder) holder).adChoicesContainer.addView(adOptionsView, 0);
            
                    // Only the icon, media view and call-to-action button are registered as click
                    // targets; other views in the layout do not trigger the ad.
                    List<View> clickableViews = new ArrayList<>();
                    clickableViews.add(((AdHolder) holder).ivAdIcon);
                    clickableViews.add(((AdHolder) holder).mvAdMedia);
                    clickableViews.add(((AdHolder) holder).btnAdCallToAction);
                    nativeAd.registerViewForInteraction(
                            ((AdHolder) holder).nativeAdLayout,
                            ((AdHolder) holder).mvAdMedia,
                            ((AdHolder) holder).ivAdIcon,
                            clickableViews);
                }
                // Only the opening ad row hides parentLinearLayout.
                if (position == 0) {
                    ((AdHolder) holder).linearLayout.setVisibility(View.GONE);
                }
                // Evaluates as (position % AD_DISPLAY_FREQUENCY) * 2 == 0. Since ad rows sit at
                // multiples of 19, this is true for each of them, so every ad row other than 0
                // makes the layout visible again. That undoes a GONE left when the first row's
                // holder is reused.
                if (position % AD_DISPLAY_FREQUENCY * 2 == 0 && position != 0) {
                    ((AdHolder) holder).linearLayout.setVisibility(View.VISIBLE);
                }
            } else {
                BannerViewHolder bannerViewHolder = (BannerViewHolder) holder;
                // Same slot mapping as the native path, so position 19 reads adList element 1.
                final int pos = position / AD_DISPLAY_FREQUENCY;
                // With an empty adList the banner row is left as its layout or an earlier bind
                // left it.
                if (adList.size() > 0) {
                    BannerItem bannerItem = adList.get(pos);
                    // The load is started from a new thread. The Palette async listener reports
                    // back on the main thread, where the ImageView is set unless the row has been
                    // rebound to another banner meanwhile.
                    bannerViewHolder.itemView.setTag(bannerItem);
                    Thread thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Load the banner bitmap; it is shown once its palette is generated.
                            com.bumptech.glide.RequestBuilder<Bitmap> requestBuilder = com.bumptech.glide.Glide.with(context).asBitmap();
                            requestBuilder.load(bannerItem.getImage());
                            // DiskCacheStrategy.ALL keeps both the fetched data and the decoded
                            // result on disk, so rebinding the same banner can skip the network.
                            requestBuilder.diskCacheStrategy(DiskCacheStrategy.ALL).into(new CustomTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                    Palette.from(resource).generate(new Palette.PaletteAsyncListener() {
                                        public void onGenerated(@Nullable Palette palette) {
                                            // Reference comparison with the tag set at bind time;
                                            // a row now tagged with another banner ignores this
                                            // bitmap.
                                            if (bannerViewHolder.itemView.getTag() != bannerItem) {
                                                return;
                                            }
                                            // Palette returns colorPrimaryDark when the dark
                                            // vibrant or muted swatch is missing.
                                            int[] colors = {
                                                    palette.getDarkVibrantColor(ContextCompat.getColor(context, R.color.colorPrimaryDark)),
                                                    palette.getMutedColor(ContextCompat.getColor(context, (R.color.colorPrimaryDark)))
                                            };
                                            GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
                                            gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
                                            gradientDrawable.setCornerRadius(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, context.getResources().getDisplayMetrics()));
                                            bannerViewHolder.bannerImage.setImageBitmap(resource);
                                        }
                                    });
                                }
                                @Override
                                public void onLoadCleared(@Nullable Drawable placeholder) {
                                }
                            });
                        }
                    });
                    thread.start();
                    // As with native ads, the first banner row hides its game layout, and no click
                    // listener is set on it.
                    if (position == 0) {
                        bannerViewHolder.nativeGameLayout.setVisibility(View.GONE);
                    }
                    // Same precedence as the native path: true at each nonzero ad position, so
                    // those rows show the layout and open the banner's url in a custom tab when
                    // tapped.
                    if (position % AD_DISPLAY_FREQUENCY * 2 == 0 && position != 0) {
                        bannerViewHolder.nativeGameLayout.setVisibility(View.VISIBLE);
                        bannerViewHolder.nativeGameLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The url is read from the bannerItem captured at this bind.
                                if (context != null) {
                                    AppUtils.openCustomTab(context, bannerItem.getUrl());
                                }
                            }
                        });
                    }
                }
            }
        } else if (holder.getItemViewType() == GAME_TYPE) {
            GameViewHolder gameViewHolder = (GameViewHolder) holder;
            // Worked values: position 1 gives 0, position 18 gives 17, and position 20 gives 19 -
            // 1 = 18. The ad at 19 is skipped, so finalList indices stay contiguous.
            final int pos = (position - 1) - (position / AD_DISPLAY_FREQUENCY); // Get the proper list item position
            AllGamesEntry modelItem = finalList.get(pos);
            // The listener is set again at each bind so a recycled row reports the entry it now
            // shows.
            gameViewHolder.bindClick(modelItem);
            // Release 3 shows the "new" label image. Every other release hides it, which also
            // clears a label left on a recycled row.
            if (modelItem.getRelease() != 3) {
                gameViewHolder.imgLabel.setVisibility(View.GONE);
            } else {
                gameViewHolder.imgLabel.setVisibility(View.VISIBLE);
                com.bumptech.glide.Glide.with(context).load(R.drawable.new_text).into(gameViewHolder.imgLabel);
            }
            String url = "";
            String title = "";
            try {
                // Sponsored entries (release 5) take a random sponsor game instead of their own data
                // A fresh random sponsor is picked at each bind, so a release-5 row can show a
                // different sponsor after it is scrolled away and back.
                if (modelItem.getRelease() == 5) {
                    final JSONArray gameSponsorsArray = new JSONArray(gameSponsors);
                    int randomElementIndex = rand.nextInt(gameSponsorsArray.length());
                    JSONObject jsonObject = gameSponsorsArray.getJSONObject(randomElementIndex);
                    url = jsonObject.getString("gameImage");
                    title = jsonObject.getString("gameName");
                    gameUrl = jsonObject.getString("gameUrl");
                    // The sponsor url is written into the entry itself, so the entry given to the
                    // click listener carries the sponsor picked at its latest bind.
                    modelItem.setGame_Url(gameUrl);
                } else {
                    url = modelItem.getGame_Image();
                    title = modelItem.getGame_Name();
                }
            } catch (JSONException | IllegalArgumentException e) {
                // On malformed or empty sponsor JSON, a release-5 row's url and title stay empty
                // and the row is still bound.
                e.printStackTrace();
            }
            final String finalImageUrl = url;
            final String finalTitle = title;
            // Name, player count and card colours are only set once the bitmap has loaded and its
            // palette is ready. Until then the row shows the shimmer placeholder, and a callback for
            // an entry no longer bound to this row is dropped.
            gameViewHolder.shimmerProgress.setVisibility(View.VISIBLE);
            gameViewHolder.itemView.setTag(modelItem);
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Load the game bitmap; texts and card colours are set once its palette is generated.
                    com.bumptech.glide.RequestBuilder<Bitmap> requestBuilder = com.bumptech.glide.Glide.with(context).asBitmap();
                    // If this load fails, onResourceReady never runs, so the shimmer placeholder
                    // stays and the texts keep whatever they held before.
                    requestBuilder.load(finalImageUrl);
                    requestBuilder.diskCacheStrategy(DiskCacheStrategy.ALL).into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            Palette.from(resource).generate(new Palette.PaletteAsyncListener() {
                                @SuppressLint("SetTextI18n")
                                public void onGenerated(@Nullable Palette palette) {
                                    if (gameViewHolder.itemView.getTag() != modelItem) {
                                        return;
                                    }
                                    // Hiding the shimmer here ties its removal to a successful
                                    // load for a row that still shows this entry.
                                    gameViewHolder.shimmerProgress.setVisibility(View.GONE);
                                    // finalTitle comes from the same sponsor pick as the image, so
                                    // the name and picture match.
                                    if (modelItem.getRelease() == 5) {
                                        gameViewHolder.subjectText.setText(finalTitle);
                                    } else {
                                        gameViewHolder.subjectText.setText(modelItem.getGame_Name());
                                    }
                                    if (modelItem.getRelease() == 5) {
                                        gameViewHolder.playerCountText.setText("Tap to Earn");
                                    } else {
                                        // Regular rows show "<count> Players"; sponsored rows show
                                        // a fixed prompt instead.
                                        gameViewHolder.playerCountText.setText(modelItem.getGame_Play_Count() + " Players");
                                    }
                                    // Each swatch falls back to colorPrimaryDark when Palette
                                    // finds none.
                                    int[] colors = {
                                            palette.getDarkVibrantColor(ContextCompat.getColor(context, R.color.colorPrimaryDark)),
                                            palette.getMutedColor(ContextCompat.getColor(context, (R.color.colorPrimaryDark)))
                                    };
                                    GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
                                    gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
                                    // 16dp is converted to pixels for the current display density
                                    // before it is used as the corner radius.
                                    gradientDrawable.setCornerRadius(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, context.getResources().getDisplayMetrics()));
                                    // The card background becomes a left-to-right gradient from
                                    // the dark vibrant to the muted swatch.
                                    gameViewHolder.itemCard.setBackground(gradientDrawable);
                                    gameViewHolder.subjectImage.setImageBitmap(resource);
                                }
                            });
                        }

                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {

                        }
                    });
                }
            });
            thread.start();
        }
    }

    /**
     * Looks up the views of native_ad_unit once in the constructor, so binding only sets values
     * and registers the ad.
     */
    public class AdHolder extends RecyclerView.ViewHolder {

        NativeAdLayout nativeAdLayout;
        LinearLayout linearLayout;
        MediaView mvAdMedia;
        TextView tvAdTitle;
        TextView tvAdBody;
        TextView tvAdSocialContext;
        TextView tvAdSponsoredLabel;
        TextView btnAdCallToAction;
        MediaView ivAdIcon;
        LinearLayout adChoicesContainer;

        public AdHolder(NativeAdLayout nativeAdLayout) {
            super(nativeAdLayout);
            this.nativeAdLayout = nativeAdLayout;
            // parentLinearLayout is the view that onBindViewHolder hides or shows depending on
            // position.
            linearLayout = nativeAdLayout.findViewById(R.id.parentLinearLayout);
            mvAdMedia = nativeAdLayout.findViewById(R.id.native_ad_media);
            tvAdTitle = nativeAdLayout.findViewById(R.id.native_ad_title);
            tvAdBody = nativeAdLayout.findViewById(R.id.native_ad_body);
            tvAdSocialContext = nativeAdLayout.findViewById(R.id.native_ad_social_context);
            tvAdSponsoredLabel = nativeAdLayout.findViewById(R.id.native_ad_sponsored_label);
            btnAdCallToAction = nativeAdLayout.findViewById(R.id.native_ad_call_to_action);
            ivAdIcon = nativeAdLayout.findViewById(R.id.native_ad_icon);
            adChoicesContainer = nativeAdLayout.findViewById(R.id.ad_choices_container);
        }
    }

    /**
     * Holds the item_game views. shimmerEffect gets its highlight settings once here, while
     * shimmerProgress is shown or hidden per bind.
     */
    class GameViewHolder extends RecyclerView.ViewHolder {
        CardView itemCard;
        private ImageView subjectImage;
        private TextView subjectText;
        private TextView playerCountText;
        private ImageView imgLabel;
        ShimmerFrameLayout shimmerEffect;
        ShimmerFrameLayout shimmerProgress;
        GameViewHolder(@NonNull View itemView) {
            super(itemView);
            subjectText = itemView.findViewById(R.id.subject_text);
            subjectImage = itemView.findViewById(R.id.subject_image);
            playerCountText = itemView.findViewById(R.id.player_count);
            itemCard = itemView.findViewById(R.id.item_card);
            imgLabel = itemView.findViewById(R.id.img_label);
            // Adds the press-to-shrink effect to the whole row once per holder, not per bind.
            com.realpacific.clickshrinkeffect.ClickShrinkEffectKt.applyClickShrink(itemView);
            shimmerEffect = itemView.findViewById(R.id.shimmeringEffect);
            shimmerProgress = itemView.findViewById(R.id.progressBar);
            shimmerEffect.setVisibility(View.VISIBLE);
            // Alpha highlight with base alpha 0.85, intensity 0.98, dropoff 1.0 and no tilt.
            shimmerEffect.setShimmer(new Shimmer.AlphaHighlightBuilder()
                    .setIntensity(0.98f)
                    .setBaseAlpha(0.85f)
                    .setDropoff(1.0f)
                    .setTilt(0f)
                    .build());
        }
        /**
         * onItemClickListener is read only when the row is tapped, so it must be set through
         * setOnItemClickListener before any game row is tapped.
         */
        void bindClick(AllGamesEntry item) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClickListener.onItemClick(item);
                }
            });
        }
    }
    
    /**
     * Receives the bound entry of a tapped game row; for a release-5 row that entry carries the
     * sponsor url set at bind.
     */
    public interface OnItemClickListener {
        void onItemClick(AllGamesEntry modelItem);
    }

    private OnItemClickListener onItemClickListener;
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Holds the banner image view that receives the loaded bitmap, and the layout that opens the
     * banner url when tapped.
     */
    class BannerViewHolder extends RecyclerView.ViewHolder {
        ImageView bannerImage;
        ConstraintLayout nativeGameLayout;
        public BannerViewHolder(@NonNull View itemView) {
            super(itemView);
            this.bannerImage = itemView.findViewById(R.id.imageView);
            this.nativeGameLayout = itemView.findViewById(R.id.constraintNativeGame);
        }
    }
}
