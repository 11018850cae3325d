/*
 * Builds and shows a custom dialog with a title, a message, two buttons and an image of a
 * sponsored item picked at random from remote configuration. The nested builder collects optional
 * text, colours, callbacks and image hints through chained setters. build() sets the content view,
 * starts the sponsor image load, applies the settings, shows the dialog and returns a PromoDialog
 * that holds nothing. The image and its click action arrive asynchronously once Firebase Remote
 * Config completes, which may be after the dialog is already visible.
 */
package com.sytenia.lite.win.ui.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.sytenia.lite.win.R;
import com.sytenia.lite.win.util.ActionCallback;
import com.sytenia.lite.win.util.AppConfig;
import com.sytenia.lite.win.util.AppUtils;

import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The dialog is built and shown by the builder's build(). This instance keeps no state.
 */
public class PromoDialog {


    public static final String TAG = "c";

    /**
     * Static, so every builder shares it when picking a sponsor entry.
     */
    private static Random random = new Random();

    /**
     * Receives the builder but reads nothing from it.
     */
    private PromoDialog(PromoDialogBuilder builder) {
    }

    public static class PromoDialogBuilder {


        private String title;
        private String message;
        private Activity activity;
        private ActionCallback positiveCallback;
        private ActionCallback negativeCallback;
        private String positiveColor;
        private String negativeColor;
        private String positiveText;
        private String negativeText;
        /**
         * Only checked for being non-null and non-empty in loadSponsorImage; the image that is
         * loaded always comes from the chosen sponsor entry.
         */
        String imageUrl;
        /**
         * Zero counts as unset; it is only compared with zero, as a second gate for loading the
         * sponsor image.
         */
        int imageRes;
        /**
         * Defaults to false, so unless it is set, the back key and outside touches do not dismiss
         * the dialog.
         */
        private boolean cancelable;

        public PromoDialogBuilder(Activity activity) {
            this.activity = activity;
        }

        public PromoDialogBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public PromoDialogBuilder setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
            return this;
        }

        public PromoDialogBuilder setImageRes(int imageRes) {
            this.imageRes = imageRes;
            return this;
        }

        public PromoDialogBuilder setMessage(String message) {
            this.message = message;
            return this;
        }



        public PromoDialogBuilder setNegativeCallback(ActionCallback negativeCallback) {
            this.negativeCallback = negativeCallback;
            return this;
        }

        public PromoDialogBuilder setPositiveCallback(ActionCallback positiveCallback) {
            this.positiveCallback = positiveCallback;
            return this;
        }



        public PromoDialogBuilder setNegativeColor(String negativeColor) {
            this.negativeColor = negativeColor;
            return this;
        }


        public PromoDialogBuilder setNegativeText(String negativeText) {
            this.negativeText = negativeText;
            return this;
        }

        public PromoDialogBuilder setPositiveText(String positiveText) {
            this.positiveText = positiveText;
            return this;
        }

        public PromoDialogBuilder setTitle(String title) {
            this.title = title;
            return this;
        }
        /**
         * Applies a one-hour minimum fetch interval and local XML defaults, then fetches and
         * activates. The completion listener does not check task success, so it reads the
         * activated or default values either way. It parses "dialogSponsors" as a JSON array,
         * picks one entry, loads that entry's "gameImage" into imageView and makes a tap open its
         * "gameUrl".
         */
        private void loadSponsorImage(ImageView imageView){
            AppConfig appConfig= new AppConfig();
            FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
            FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                    .setMinimumFetchIntervalInSeconds(3600)
                    .build();
            remoteConfig.setConfigSettingsAsync(configSettings);
            remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);


            remoteConfig.fetchAndActivate().addOnCompleteListener(new OnCompleteListener<Boolean>() {
                @Override
                public void onComplete(@NonNull Task<Boolean> task) {
                    appConfig.setTileItems(remoteConfig.getString("bannerData"));
                    appConfig.setPromotedGames(remoteConfig.getString("dialogSponsors"));

                    String promotedGames = appConfig.getPromotedGames();
                    try {
                        // Malformed JSON throws JSONException, which is caught below, so the view
                        // gets no image and no click listener.
                        JSONArray jsonArray = new JSONArray(promotedGames);
                        // No sponsors configured
                        if (jsonArray.length() == 0) {
                            // Returning here avoids calling nextInt(0), which would throw.
                            return;
                        }
                        // nextInt(length) picks an index from 0 to length - 1; with three entries,
                        // that is 0, 1 or 2.
                        JSONObject jsonObject = jsonArray.getJSONObject(random.nextInt(jsonArray.length()));
                        // imageUrl takes precedence and the load goes through a Uri. Otherwise, a
                        // non-zero imageRes loads the same key as a string. With neither set,
                        // nothing is loaded, but the click listener below is still attached.
                        if (imageUrl != null && !imageUrl.isEmpty()) {

                            RequestCreator requestCreator = Picasso.get().load(Uri.parse(jsonObject.getString("gameImage")));
                            requestCreator.placeholder(R.drawable.circle_blue);
                            requestCreator.into(imageView);
                        }
                        else if (imageRes != 0)
                        {
                            RequestCreator requestCreator = Picasso.get().load(jsonObject.getString("gameImage"));
                            requestCreator.placeholder(R.drawable.circle_blue);
                            requestCreator.into(imageView);
                        }

                        // The listener captures the chosen entry and reads "gameUrl" only at tap
                        // time; if that key is missing, the stack trace is printed and nothing
                        // opens.
                        imageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try {
                                    AppUtils.openCustomTab(activity, jsonObject.getString("gameUrl"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }






                }
            });
        }


        /**
         * The dialog is created and shown right here. The returned PromoDialog keeps no reference
         * to it, so only the buttons, or the back key when cancelable, can close it.
         */
        public PromoDialog build()
        {
            Dialog dialog = new Dialog(activity);
            // Android requires window features to be requested before setContentView; requesting
            // one after content is set throws.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // A transparent window background lets the layout's own background shape define the
            // visible card.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setCancelable(cancelable);
            dialog.setContentView(R.layout.tt_fancy_gif_dialog);
            TextView tvTitle = dialog.findViewById(R.id.title);
            TextView tvMessage = dialog.findViewById(R.id.message);
            Button btnPositive = dialog.findViewById(R.id.positiveBtn);
            Button btnNegative = dialog.findViewById(R.id.negativeBtn);

            ImageView gifView = dialog.findViewById(R.id.gifImageView);

            // The load is started before show(), but the image only appears when the remote fetch
            // completes.
            loadSponsorImage(gifView);


            tvTitle.setText(title);
            tvMessage.setText(message);
            // When the text is null, the button keeps the label from the layout.
            if (positiveText != null) {
                btnPositive.setText(positiveText);
            }
            if (negativeText != null) {
                btnNegative.setText(negativeText);
            }

            if (positiveColor != null) {
                // The cast assumes the button background is a GradientDrawable. Color.parseColor
                // accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws
                // IllegalArgumentException for anything else.
                GradientDrawable drawable = (GradientDrawable) btnPositive.getBackground();
                drawable.setColor(Color.parseColor(positiveColor));
            }
            if (negativeColor != null) {
                GradientDrawable drawable = (GradientDrawable) btnNegative.getBackground();
                drawable.setColor(Color.parseColor(negativeColor));
            }
            // The positive button always dismisses the dialog; when a callback is set, it runs
            // before the dismiss.
            if (positiveCallback != null) {
                btnPositive.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        positiveCallback.onAction();
                        if (dialog != null) dialog.dismiss();
                    }
                });

            } else {
                btnPositive.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dialog != null) dialog.dismiss();
                    }
                });
            }
            // The negative button is made visible and wired only when a callback exists; its text
            // is applied either way.
            if (negativeCallback != null) {
                btnNegative.setVisibility(View.VISIBLE);
                btnNegative.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        negativeCallback.onAction();
                        if (dialog != null) dialog.dismiss();
                    }
                });
            }

            dialog.show();
            Log.d(TAG, "build: calling appodeal");




            return new PromoDialog(this);
        }
    }

}
