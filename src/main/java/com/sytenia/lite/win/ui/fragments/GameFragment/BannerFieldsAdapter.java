/*
 * Binds a list of BannerItem entries to item_banner rows, each showing a Glide-loaded image and a
 * title, and turns a tap on a row into an action picked by the banner's id. onCreateViewHolder
 * inflates a row and caches its views in BannerViewHolder, then onBindViewHolder fills those views
 * and attaches the click handler. Ids 1, 5 and 6 start an activity, id 2 passes game details to
 * ItemDetailActivity as extras, and ids 3 and 4 open the banner's URL, through openLink or a plain
 * view intent; any other id makes the tap do nothing.
 */
package com.sytenia.lite.win.ui.fragments.GameFragment;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.sytenia.lite.win.R;
import com.sytenia.lite.win.entities.AllGamesEntry;
import com.sytenia.lite.win.entities.BannerItem;
import com.sytenia.lite.win.ui.activities.InBrainSurveyActivity;
import com.sytenia.lite.win.ui.activities.ItemDetailActivity;
import com.sytenia.lite.win.ui.activities.OfferwallActivity;
import com.sytenia.lite.win.ui.activities.JaldevelActivity;

import java.security.AccessController;
import java.util.ArrayList;

public class BannerFieldsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {



    private OnItemClickListener onItemClickListener;
    private Context context;
    /**
     * The caller's list reference is stored as is, so later changes the caller makes to it are
     * what getItemCount and onBindViewHolder see.
     */
    private ArrayList<BannerItem> bannerItemArrayList;

    public interface OnItemClickListener {

    }

    public BannerFieldsAdapter(Context context, ArrayList<BannerItem> bannerItemArrayList) {
        this.context = context;
        this.bannerItemArrayList = bannerItemArrayList;
    }

    // Opens the link in a Chrome custom tab, falling back to a plain view intent when Chrome is missing.
    private void openLink(String uri) {
        // The link opens only when AccessController.getContext() returns non-null; otherwise
        // openLink returns without doing anything.
        if(AccessController.getContext()!=null) {
            final CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
            // The toolbar colour is resolved from R.color.colorAccent against the adapter's own
            // context.
            builder.setToolbarColor(ContextCompat.getColor(context, R.color.colorAccent));
            final CustomTabsIntent customTabsIntent = builder.build();
            // Pinning the package is what makes launchUrl throw ActivityNotFoundException when
            // Chrome is absent. The ACTION_VIEW fallback does nothing if no app handles the URI.
            customTabsIntent.intent.setPackage("com.android.chrome");
            try {

                customTabsIntent.launchUrl(context, Uri.parse(uri));

            } catch (ActivityNotFoundException e) {

                try {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
                } catch (ActivityNotFoundException ignored) {
                }

            }
        }
    }

    @Override
    public int getItemCount() {
        return bannerItemArrayList.size();
    }


    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        BannerItem item = bannerItemArrayList.get(position);
        // The cast holds because onCreateViewHolder ignores viewType and only ever creates
        // BannerViewHolder instances.
        BannerViewHolder bannerViewHolder = (BannerViewHolder) holder;
        // Glide loads the image asynchronously and scales it with centerCrop to fill the view; a
        // recycled row's ImageView gets the new request in place of its previous one.
        Glide.with(context)
                .load(item.getImage())
                .centerCrop()
                .into(bannerViewHolder.bannerImage);

        bannerViewHolder.bannerTitle.setText(item.getText());

        // The handler keeps the position from bind time and reads the list again at that index
        // when tapped, so it acts on whatever item sits there at click time.
        bannerViewHolder.bannerContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The banner id selects the action to take on click.
                switch (bannerItemArrayList.get(position).getId()) {
                    case 1: {
                        Intent intent=new Intent(context, InBrainSurveyActivity.class);
                        context.startActivity(intent);

                        break;

                    }

                    case 2: {
                        // This case calls getters on gameData without a null check, so a banner
                        // with id 2 must carry game data.
                        AllGamesEntry gameData = bannerItemArrayList.get(position).getGameData();
                        Intent intent = new Intent(context, ItemDetailActivity.class);
                        intent.putExtra("fragment", "game");
                        // Concatenating with an empty string turns the value into text, so an id
                        // of 42 is sent as "42" and a null becomes the string "null".
                        intent.putExtra("gameId", "" + gameData.getGame_ID());
                        intent.putExtra("gameName", "" + gameData.getGame_Name());
                        intent.putExtra("gameImage", gameData.getGame_Image());
                        intent.putExtra("gameOrientation", gameData.getGame_Orientation());
                        intent.putExtra("gameUrl", gameData.getGame_Url());
                        intent.putExtra("catId", gameData.getCat_ID());
                        intent.putExtra("categoryName", gameData.getCategory_Name());
                        // String.valueOf likewise sends numbers as text, so the receiving activity
                        // reads these extras as strings.
                        intent.putExtra("gamePoints", String.valueOf(gameData.getGame_Points_New()));
                        intent.putExtra("gameDesc", gameData.getGame_Description());
                        intent.putExtra("gameRelease", String.valueOf(gameData.getRelease()));
                        intent.putExtra("game_adFrequency", String.valueOf(gameData.getGame_adFrequency()));
                        // With FLAG_ACTIVITY_CLEAR_TOP, if ItemDetailActivity is already in the
                        // task, the activities above it are finished instead of a second copy
                        // being stacked on top.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(intent);
                        break;

                    }

                    case 3: {
                        openLink(bannerItemArrayList.get(position).getUrl());
                        break;
                    }
                    case 4: {
                        // Unlike id 3, this always hands the URL to any viewer, with no custom tab;
                        // when no app handles it, the tap has no effect.
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                        browserIntent.setData(Uri.parse(bannerItemArrayList.get(position).getUrl()));
                        try {
                            context.startActivity(browserIntent);
                        } catch (ActivityNotFoundException e) {
                        }

                        break;
                    }
                    case 5:{
                        Intent intent=new Intent(context, OfferwallActivity.class);
                        context.startActivity(intent);

                        break;
                    }
                    case 6:{
                        Intent intent=new Intent(context, JaldevelActivity.class);
                        context.startActivity(intent);

                        break;
                    }

                }
            }
        });

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; parent is passed
        // only so the layout params from item_banner apply.
        View view = LayoutInflater.from(context).inflate(R.layout.item_banner, parent, false);
        return new BannerViewHolder(view);
    }

    class BannerViewHolder extends RecyclerView.ViewHolder {
        private TextView bannerTitle;
        private ImageView bannerImage;
        private ConstraintLayout bannerContainer;

        BannerViewHolder(@NonNull View itemView) {
            super(itemView);
            // The three views are looked up once per holder here, so binding a recycled row needs
            // no further searches.
            bannerTitle = itemView.findViewById(R.id.txtBanner);
            bannerImage = itemView.findViewById(R.id.imgBanner);
            bannerContainer = itemView.findViewById(R.id.bannerContainer);
        }
    }

    /**
     * Stores the listener in onItemClickListener; the OnItemClickListener interface declares no
     * methods.
     */
    public void setOnItemClickListener(BannerFieldsAdapter.OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

}
