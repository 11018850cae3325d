/*
 * Runs a full-screen scratch card for one daily task. It reads the task id, name and points from
 * the launching extras or from saved state, and shows a random coin amount from 1 to 40 under the
 * card. Once the scratch threshold is passed, the card hides and collectCoins records the task as
 * done for the day and user, crediting the coins on success. A five-second countdown then starts,
 * and only when it ends do the claim and close buttons appear and back press work. Each exit goes
 * through showAd, which picks an interstitial network by the parity of taskPoints. Alongside this,
 * onCreate loads a banner, preloads an Audience Network interstitial, starts Unity monetization
 * and fills a sponsor image from Remote Config.
 */
package com.sytenia.lite.win.ui.dialogs;

import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.startapp.sdk.ads.nativead.NativeAdDetails;
import com.startapp.sdk.ads.nativead.NativeAdPreferences;
import com.startapp.sdk.ads.nativead.StartAppNativeAd;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.adlisteners.AdEventListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.services.UnityServices;
import com.unity3d.services.monetization.IUnityMonetizationListener;
import com.unity3d.services.monetization.UnityMonetization;
import com.unity3d.services.monetization.placementcontent.ads.IShowAdListener;
import com.unity3d.services.monetization.placementcontent.ads.ShowAdPlacementContent;
import com.unity3d.services.monetization.placementcontent.core.PlacementContent;
import com.sytenia.lite.win.MyApplication;
import com.sytenia.lite.win.R;
import com.sytenia.lite.win.entities.User;
import com.sytenia.lite.win.util.AnalyticsLogger;
import com.sytenia.lite.win.util.AppConfig;
import com.sytenia.lite.win.util.AppConstants;
import com.sytenia.lite.win.util.AppUtils;
import com.sytenia.lite.win.util.DataUtils;
import com.sytenia.lite.win.util.ToastUtils;
import com.sytenia.lite.win.viewmodels.UserViewModel;

import in.myinnos.androidscratchcard.ScratchCard;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DailyTaskDialog extends AppCompatActivity {

    /**
     * Audience Network native ad, assigned only in openFacebookNative; it stays null otherwise,
     * which is why onDestroy checks it before destroying.
     */
    @Nullable
    private NativeAd nativeAd;

    @Nullable
    private NativeAdLayout nativeAdLayout;

    @Nullable
    private AdOptionsView adOptionsView;

    @Nullable
    private LinearLayout adChoicesContainer;

    private MediaView nativeAdMedia;

    /**
     * Banner attached to the banner_ad_daily_tasks container in onCreate and released in
     * onDestroy.
     */
    private AdView adView;
    CardView claimBtn;
    ImageView close;
    ScratchCard scratchCard;
    TextView scratchText, countDownTimer;
    /**
     * taskPoints comes from the task_points extra or saved state, and its parity decides which
     * interstitial network showAd and the interstitial error callback use.
     */
    long mIntegralCountdown,taskPoints;
    UserViewModel userViewModel;
    String taskId, taskName, className;
    /**
     * Drawn once in onCreate from 0 to 39 and incremented in creditCoins before the coins are
     * added.
     */
    int scratchValue;
    FrameLayout adFrame;

    ImageView mFlAdHolder;
    AppConfig remoteConfig;
    private ScrollView scrollViewAd;
    String tag_json_obj = "json_obj_req";
    /**
     * Becomes true only when the five-second countdown finishes; until then onBackPressed ignores
     * back presses.
     */
    private boolean countDownOver = false;
    /**
     * Unity placement shown by showUnityInterstitial; the monetization listener assigns it again
     * when a placement named interstitial reports ready.
     */
    private String interstitialPlacementid = "interstitial";

    private InterstitialAd mInterstitialAd;

    String TAG=DailyTaskDialog.class.getSimpleName();
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Kept as the screen name passed to the analytics event logged in creditCoins.
        className = this.getLocalClassName();
        setContentView(R.layout.dialog_scratch_card);
        // Unity is started here; until its interstitial placement reports ready,
        // showUnityInterstitial takes the StartApp path instead.
        initializeUnityAds();
        AdSettings.addTestDevice("YOUR_TEST_DEVICE_ID");
        // The banner view is created in code and added to the layout container before it loads.
        adView = new AdView(this, getString(R.string.banner_daily_tasks_ad_id), AdSize.BANNER_HEIGHT_50);
        LinearLayout adContainer = (LinearLayout) findViewById(R.id.banner_ad_daily_tasks);
        mFlAdHolder = (ImageView) findViewById(R.id.adPlaceHolderScratch);
        adFrame = (FrameLayout) findViewById(R.id.adContainerScratch);
        adContainer.addView(adView);
        adView.loadAd();
        // Fills the sponsor slot asynchronously; its callback uses mFlAdHolder and adFrame, so it
        // runs after those lookups.
        fetchAndUpdate();
        mInterstitialAd = new InterstitialAd(this, getString(R.string.task_interstitial_id));
        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial displayed callback
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // On an Audience Network load error with odd taskPoints, the Unity interstitial is
                // shown at once; for example taskPoints 5 gives 5 % 2 == 1.
                if (!(taskPoints % 2 == 0)) {
                    showUnityInterstitial();
                }
                // Ad error callback
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }
        };
        // Preloaded so that showAd can find it loaded and not invalidated when the user leaves.
        mInterstitialAd.loadAd(
                mInterstitialAd.buildLoadAdConfig()
                        .withAdListener(interstitialAdListener)
                        .build());
        // A fresh launch reads the task from the intent extras, with id and name null and points 0
        // when there are no extras; a recreated activity reads the same keys back from its saved
        // state.
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            if (extras == null) {
                taskId = null;
                taskName = null;
                taskPoints = 0;
            } else {
                taskId = extras.getString("task_id");
                taskName = extras.getString("task_name");
                taskPoints = extras.getLong("task_points");
            }
        } else {
            // These strings were stored with putSerializable, hence the casts back to String.
            taskId = (String) savedInstanceState.getSerializable("task_id");
            taskName = (String) savedInstanceState.getSerializable("task_name");
            taskPoints = savedInstanceState.getLong("task_points");
        }
        Log.v("TASK_ID", "ID: " + taskId);
        Log.v("TASK_ID", "Name: " + taskName);


        // On API 21 and up, lets the layout extend under the system bars while keeping insets
        // stable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }

        close = findViewById(R.id.scratch_close);
        scratchCard = findViewById(R.id.scratch_card);
        claimBtn = findViewById(R.id.scratch_claim_now);
        scratchText = findViewById(R.id.scratch_text);
        countDownTimer = findViewById(R.id.countDownTimer);
        // nextInt(40) yields 0 to 39, so the card shows 1 to 40; for example, a draw of 7 displays
        // 8.
        scratchValue= rand.nextInt(40);
        scratchText.setText(String.valueOf(scratchValue + 1));
        // The ViewModel is scoped to this activity; collectCoins reads and saves the user through
        // it.
        userViewModel = ViewModelProviders.of(this).get(UserViewModel.class);
        // Claim and close stay hidden until the countdown finishes, and back press is blocked too,
        // so the user cannot leave before then.
        claimBtn.setVisibility(View.GONE);
        claimBtn.setVisibility(View.GONE);
        close.setVisibility(View.GONE);
        scratchCard.setOnScratchListener(new ScratchCard.OnScratchListener() {
            @Override
            public void onScratch(ScratchCard scratchCard, float visiblePercent) {
                // Fires once the reported visible share passes 0.4; hiding the card at once means
                // a GONE view receives no further scratch touches.
                if (visiblePercent > 0.4) {
                    scratchCard.setVisibility(View.GONE);
                    collectCoins();
                    // Runs 5000 ms with 1000 ms ticks, and the text uses integer division, so 4300
                    // ms left reads as 4 seconds.
                    new CountDownTimer(5000, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            countDownTimer.setText("Please wait for " + millisUntilFinished / 1000 + " seconds while we prepare other tasks for you!!");
                        }

                        @Override
                        public void onFinish() {
                            countDownTimer.setText(getString(R.string.credited_to_account));
                            // Set together with the button reveal so that back press, claim and
                            // close all become available at the same moment.
                            countDownOver = true;
                            claimBtn.setVisibility(View.VISIBLE);
                            close.setVisibility(View.VISIBLE);
                        }
                    }.start();
                }
            }

        });
        // Both exits show an interstitial first and then finish the activity.
        claimBtn.setOnClickListener(v -> {
            showAd();
            finish();
        });
        close.setOnClickListener(view -> {
            showAd();
            finish();
        });
    }

    /**
     * Waits for the current user from UserViewModel, then PATCHes a one-entry JSON object to a URL
     * built from formatTimestamp's first element and the user id, so the completion merges into
     * that record. Coins are credited only from a non-null success response, and only then is the
     * observer removed. A failed request just shows a toast and leaves the observer attached.
     */
    private void collectCoins() {
        final LiveData<User> liveData = userViewModel.getUser(UserViewModel.getUserId());
        liveData.observe(this, new Observer<User>() {
            @Override
            public void onChanged(User user) {
                final String url = "https://tasks-db.example/tasksCompleted/"
                        + "/dailyTasks/" + DataUtils.formatTimestamp(DataUtils.fetchServerTime())[0] +
                        "/" + UserViewModel.getUserId() + ".json";
                JSONObject jsonObject = new JSONObject();
                try {
                    // The body is keyed by task id, so completing a task with id t7 sends
                    // {"t7":1}.
                    jsonObject.put(taskId, 1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                final String requestBody = jsonObject.toString();
                // JsonObjectRequest is built with a null body, so getBody and getBodyContentType
                // are overridden to send the prepared JSON as UTF-8.
                JsonObjectRequest request = new JsonObjectRequest(Request.Method.PATCH, url, null,
                        response -> creditCoins(user, liveData, response), error -> {
                            ToastUtils.showToast("Something went wrong.Please try again after sometime and make sure you have good internet connection");
                        }) {
                    @Override
                    public byte[] getBody() {
                        return requestBody.getBytes(StandardCharsets.UTF_8);
                    }

                    @Override
                    public String getBodyContentType() {
                        return "application/json; charset=utf-8";
                    }
                };
                // Queued on the app-wide request queue under the tag_json_obj tag.
                MyApplication.getInstance().addToRequestQueue(request, tag_json_obj);
            }

            // Credits the amount the card showed: with scratchValue 7 the card displayed 8, the
            // increment makes it 8, and 8 coins are added before the user is saved. Removing the
            // observer afterwards stops later user updates from sending another request.
            private void creditCoins(User user, LiveData liveData, JSONObject response) {
                if (response != null) {
                    AnalyticsLogger.logEvent(DailyTaskDialog.this, className, AppConstants.EVENT_COINS_EARNED, user);
                    scratchValue++;
                    user.setTotalCoins(user.getTotalCoins() + scratchValue);
                    userViewModel.setUser(user, UserViewModel.getUserId());
                    liveData.removeObserver(this);
                }
            }
        });
    }
    /**
     * Remote Config values are reused for 3600 seconds between fetches and fall back to
     * remote_config_defaults. The completion listener runs on success or failure and parses
     * whatever dailyTaskSponsors value is active as a JSON array. It shows one random entry's
     * gameImage in the sponsor slot. An empty array leaves the slot as it is, and a parse error is
     * only printed.
     */
    private void fetchAndUpdate() {
        AppConfig remoteConfig = new AppConfig();
        FirebaseRemoteConfig mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings.Builder configSettingsBuilder = new FirebaseRemoteConfigSettings.Builder();
        configSettingsBuilder.setMinimumFetchIntervalInSeconds(3600);
        mFirebaseRemoteConfig.setConfigSettingsAsync(configSettingsBuilder.build());
        mFirebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
        mFirebaseRemoteConfig.fetchAndActivate().addOnCompleteListener(new OnCompleteListener<Boolean>() {
            @Override
            public void onComplete(@NonNull Task<Boolean> task) {
                remoteConfig.setPromotedGames(mFirebaseRemoteConfig.getString("dailyTaskSponsors"));
                String promotedGames = remoteConfig.getPromotedGames();
                JSONObject jsonObject = null;
                try {
                    JSONArray jsonArray = new JSONArray(promotedGames);
                    if (jsonArray.length() == 0) return;
                    // Uniform pick among the sponsors; with three entries the index is 0, 1 or 2.
                    jsonObject = jsonArray.getJSONObject(rand.nextInt(jsonArray.length()));
                    RequestCreator requestCreator = Picasso
                            .get()
                            .load(Uri.parse(jsonObject.getString("gameImage")));
                    // circle_blue shows while Picasso loads the sponsor image.
                    requestCreator.placeholder(R.drawable.circle_blue);
                    requestCreator.into(mFlAdHolder);
                    adFrame.setVisibility(View.VISIBLE);
                    // Copied to a final local because the click listener captures it, while
                    // jsonObject itself is reassigned.
                    JSONObject finalJsonObject = jsonObject;
                    mFlAdHolder.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                // Each tap passes the chosen sponsor's gameUrl to
                                // AppUtils.openCustomTab.
                                AppUtils.openCustomTab(DailyTaskDialog.this, finalJsonObject.getString("gameUrl"));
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
     * Fills the custom native template from the ad's metadata, then registers the icon, media and
     * call-to-action as the clickable views. Registration uses the nativeAdLayout field as the
     * container, while the adView parameter only serves for view lookups and shadows the banner
     * field of the same name.
     */
    private void inflateAd(NativeAd nativeAd, View adView) {

        // Create native UI using the ad metadata.
        MediaView nativeAdIcon = adView.findViewById(R.id.native_ad_icon_custom);
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title_custom);
        TextView nativeAdBody = adView.findViewById(R.id.native_ad_body_custom);
        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label_custom);
        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context_custom);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action_custom);
        nativeAdMedia = (MediaView)adView.findViewById(R.id.native_ad_media_custom);
        // Setting the Text
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        // INVISIBLE rather than GONE keeps the button's space when the ad has no call to action.
        nativeAdCallToAction.setVisibility(
                nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        sponsoredLabel.setText(R.string.sponsored);

        // Create a list of clickable views
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdIcon);
        clickableViews.add(nativeAdMedia);
        clickableViews.add(nativeAdCallToAction);

        // Register the icon, media and CTA button to listen for clicks.
        nativeAd.registerViewForInteraction(
                nativeAdLayout,
                nativeAdMedia,
                nativeAdIcon,
                clickableViews);
    }
    /**
     * The listener records the placement id only when the interstitial placement's content becomes
     * ready; the other two callbacks do nothing. The final false argument turns test mode off.
     */
    private void initializeUnityAds() {
        IUnityMonetizationListener listener = new IUnityMonetizationListener() {
            @Override
            public void onPlacementContentReady(String placementId, PlacementContent placementContent) {
                // Switch case for placement id
                switch (placementId) {
                    case "rewardedVideoZone":
                    case "video":
                    case "incentivizedZone":
                    case "singlePlacement":
                    case "mixedPlacement":
                        if (placementContent instanceof ShowAdPlacementContent) {
                            ShowAdPlacementContent showAdPlacementContent = (ShowAdPlacementContent) placementContent;
                            showAdPlacementContent.isRewarded();
                        }
                        break;
                    case "interstitial": {
                        interstitialPlacementid = placementId;
                    }
                    break;
                    default:
                        break;
                }
            }

            @Override
            public void onPlacementContentStateChange(String s, PlacementContent placementContent, UnityMonetization.PlacementContentState placementContentState, UnityMonetization.PlacementContentState placementContentState1) {
            }

            @Override
            public void onUnityServicesError(UnityServices.UnityServicesError unityServicesError, String s) {

            }
        };
        UnityMonetization.initialize(this, AppConstants.UNITY_GAME_ID, listener, false);
    }

    Random rand=new Random();
    /**
     * Hides the ad scroll view, loads an Audience Network native ad, and on load hides the sponsor
     * frame and shows the native layout in its place.
     */
    private void openFacebookNative() {
        Log.d(TAG, "openFacebookNative: ");
        scrollViewAd = findViewById(R.id.scrollViewAdScratch);
        scrollViewAd.setVisibility(View.GONE);
        nativeAdLayout = (NativeAdLayout) findViewById(R.id.native_ad_container_scratch);
        adChoicesContainer = findViewById(R.id.ad_choices_container_custom);
        nativeAd = new NativeAd(this, getString(R.string.native_ad_fb_carousel));
        NativeAdListener nativeAdListener = new NativeAdListener() {

            @Override
            public void onMediaDownloaded(Ad ad) {
                // Native ad finished downloading all assets
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Native ad failed to load
                Log.d(TAG, "onError: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.d(TAG, "onAdLoaded: native");
                // Ignore callbacks for an ad other than the current one
                if (nativeAd == null || nativeAd != ad) {
                    return;
                }
                // Inflate Native Ad into Container
                if (nativeAdLayout == null) {
                    return;
                }
                adFrame.setVisibility(View.GONE);
                // Drops any earlier view registration before inflateAd registers this ad's views
                // again.
                nativeAd.unregisterView();
                if (adChoicesContainer != null) {
                    // The new AdOptionsView goes at index 0 after the container is cleared, so
                    // only one options view is shown.
                    adOptionsView = new AdOptionsView(DailyTaskDialog.this, nativeAd, nativeAdLayout);
                    adChoicesContainer.removeAllViews();
                    adChoicesContainer.addView(adOptionsView, 0);
                }
                inflateAd(nativeAd, nativeAdLayout);
                scrollViewAd=findViewById(R.id.scrollViewAdScratch);
                if (scrollViewAd!=null)
                    scrollViewAd.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Native ad clicked
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Native ad impression
            }
        };
        nativeAd.loadAd(
                nativeAd.buildLoadAdConfig()
                        .withAdListener(nativeAdListener)
                        .build());
    }
    /**
     * Requests ten StartApp native ads with bitmaps, and on receipt inflates
     * layout_startapp_native into the sponsor frame and makes it visible. The local nativeAd
     * shadows the Audience Network field of the same name.
     */
    private void openStartAppNative() {
        Log.d(TAG, "openStartAppNative: ");
        StartAppNativeAd nativeAd = new StartAppNativeAd(this);

        NativeAdPreferences nativePrefs = new NativeAdPreferences()
                .setAdsNumber(10)                                        // Load 10 Native Ads
                .setAutoBitmapDownload(true);                            // Retrieve Ad with images Bitmap

        Random rand = new Random();
        nativeAd.loadAd(nativePrefs, new AdEventListener() {

            @Override
            public void onReceiveAd(com.startapp.sdk.adsbase.Ad ad) {
                Log.d(TAG, "onReceiveAd: StartAppNative");
                ArrayList<NativeAdDetails> ads = nativeAd.getNativeAds();    // get NativeAds list
                if (ads != null && ads.size() > 0) {
                    // One ad is chosen at random from those returned.
                    NativeAdDetails adDetails = ads.get(rand.nextInt(ads.size()));
                    View startappNativeLayout = LayoutInflater.from(DailyTaskDialog.this).inflate(R.layout.layout_startapp_native, null);

                    adFrame.addView(startappNativeLayout);
                    adFrame.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailedToReceiveAd(com.startapp.sdk.adsbase.Ad ad) {
                // Native Ad failed to receive
            }

        });


    }

    /**
     * Even taskPoints always go to Unity. Odd taskPoints try the preloaded Audience Network
     * interstitial and use Unity if it is not loaded or has been invalidated. For example,
     * taskPoints 10 goes to Unity, and 15 goes to Audience Network when it is ready.
     */
    private void showAd() {
        if (taskPoints % 2 == 0) {
            showUnityInterstitial();
        } else {
            if (mInterstitialAd.isAdLoaded() && !mInterstitialAd.isAdInvalidated()) {
                mInterstitialAd.show();
            } else {
                showUnityInterstitial();
            }
        }
    }

    /**
     * Shows the Unity ad only when the placement is ready and its content type is SHOW_AD, which
     * the cast requires; a ready placement of another type shows nothing. When the placement is
     * not ready, it calls StartAppAd.onBackPressed instead.
     */
    private void showUnityInterstitial() {
        if (UnityMonetization.isReady(interstitialPlacementid)) {
            PlacementContent placementContent = UnityMonetization.getPlacementContent(interstitialPlacementid);

            if (placementContent.getType().equalsIgnoreCase("SHOW_AD")) {
                ShowAdPlacementContent showAdPlacementContent = (ShowAdPlacementContent) placementContent;

                IShowAdListener showAdListener = new IShowAdListener() {
                    @Override
                    public void onAdStarted(String s) {

                    }

                    @Override
                    public void onAdFinished(String s, UnityAds.FinishState finishState) {

                    }
                };

                showAdPlacementContent.show(this, showAdListener);
            }
        } else {
            StartAppAd.onBackPressed(this);
        }
    }

    @Override
    public void onBackPressed() {
        // Back is swallowed until the countdown ends; after that it shows an interstitial and
        // closes, just like the buttons.
        if (countDownOver) {
            showAd();

            super.onBackPressed();
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        // Saves under the same keys that onCreate reads when savedInstanceState is non-null.
        super.onSaveInstanceState(outState);
        outState.putSerializable("task_id", taskId);
        outState.putSerializable("task_name", taskName);
        outState.putLong("task_points", taskPoints);
    }

    @Override
    protected void onDestroy() {
        // Destroy the banner ad
        if (adView != null) {
            adView.destroy();
        }

        // Destroy the interstitial ad
        if (mInterstitialAd != null) {
            mInterstitialAd.destroy();
        }

        // Destroy the native ad
        if (nativeAd != null) {
            nativeAd.destroy();
        }

        super.onDestroy();
    }
}
