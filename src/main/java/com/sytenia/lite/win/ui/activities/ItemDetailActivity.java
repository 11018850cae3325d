/*
 * Shows one game or contest described by the launching Intent's extras and runs the
 * play-and-reward loop around it. For a game, the play button bumps the play count and refreshes
 * Firebase Remote Config, whose completion builds a note dialog; its button either opens the game
 * URL in a custom tab with request code 100 or, when gameRelease is "2", first runs a Facebook
 * rewarded video with a Unity fallback and then hands off to GamePlayActivity. While the activity
 * is stopped, a 40-second timer started in onStop and cancelled in onStart sets isGamePlayed, and
 * onActivityResult uses that flag to choose between a reward dialog (AdColony, Facebook rewarded
 * video, curated games or plain coins) and an "Oops" dialog. For a contest, it derives a
 * completed, upcoming or live status from the contest's start and end times and registers the user
 * on tap. Ad objects, timer and dialog state live in fields shared across these callbacks, and the
 * Facebook ads and the timer are released in onDestroy.
 */
package com.sytenia.lite.win.ui.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyAdOptions;
import com.adcolony.sdk.AdColonyAppOptions;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyReward;
import com.adcolony.sdk.AdColonyRewardListener;
import com.adcolony.sdk.AdColonyZone;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.ServerValue;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.shashank.sony.fancytoastlib.FancyToast;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.startapp.sdk.adsbase.StartAppAd;
import com.unity3d.ads.UnityAds;
import com.unity3d.services.UnityServices;
import com.unity3d.services.monetization.IUnityMonetizationListener;
import com.unity3d.services.monetization.UnityMonetization;
import com.unity3d.services.monetization.placementcontent.ads.IShowAdListener;
import com.unity3d.services.monetization.placementcontent.ads.ShowAdPlacementContent;
import com.unity3d.services.monetization.placementcontent.core.PlacementContent;
import com.sytenia.lite.win.MyApplication;
import com.sytenia.lite.win.R;
import com.sytenia.lite.win.entities.ContestEntry;
import com.sytenia.lite.win.entities.PlayersRegistered;
import com.sytenia.lite.win.entities.Prizes;
import com.sytenia.lite.win.entities.User;
import com.sytenia.lite.win.ui.dialogs.NoInternetDialog;
import com.sytenia.lite.win.ui.dialogs.PromoDialog;
import com.sytenia.lite.win.ui.fragments.RatingFragment.RatingFragment;
import com.sytenia.lite.win.util.ActionCallback;
import com.sytenia.lite.win.util.AnalyticsLogger;
import com.sytenia.lite.win.util.AppConfig;
import com.sytenia.lite.win.util.AppConstants;
import com.sytenia.lite.win.util.AppUtils;
import com.sytenia.lite.win.util.ConnectivityReceiver;
import com.sytenia.lite.win.util.customTabs.CustomTabActivityHelper;
import com.sytenia.lite.win.util.customTabs.CustomTabsHelper;
import com.sytenia.lite.win.viewmodels.ContestViewModel;
import com.sytenia.lite.win.viewmodels.GameViewModel;
import com.sytenia.lite.win.viewmodels.UserViewModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/**
 * Implements ConnectivityListener so the receiver registered in onResume can report network
 * changes through MyApplication's callback, and ConnectionCallback so CustomTabActivityHelper can
 * report its service connection; both custom tabs callbacks below are empty.
 */
public class ItemDetailActivity extends AppCompatActivity implements
        ConnectivityReceiver.ConnectivityListener, CustomTabActivityHelper.ConnectionCallback {

    /**
     * Body of the plain-text ACTION_SEND intent fired by the share icon; it is static and never
     * changed by the shown code.
     */
    private static String SHARE_TEXT = "Hurray!! \ud83d\ude0eI just got real cash \ud83e\udd11\ud83e\udd11 by playing games on PlayArena app https://links.example/play_app \n" +
            "Come and play all your favourite games in a single app\ud83e\udd73\ud83d\udcf1 \ud83d\udc47\ud83c\udffb\ud83d\udc47\ud83c\udffb\ud83d\udc47\ud83c\udffb\ud83d\udc47\ud83c\udffb\ud83d\udc47\ud83c\udffb\ud83d\udc47\ud83c\udffb\ud83d\udc47\ud83c\udffb\ud83d\udc47\ud83c\udffb\ud83d\udc47\ud83c\udffb\ud83d\udc47\ud83c\udffb\ud83d\udc47\ud83c\udffb\ud83d\udc47\ud83c\udffb\n" +
            "https://links.example/play_app";
    private static final String TAG = "ItemDetailActivity";
    UserViewModel userViewModel;
    CardView playBtn;
    ContestEntry contestEntry;
    ArrayList<Prizes> prizes;
    /**
     * Stays -1 on game screens; the contest observer in onCreate replaces it with 0, 1 or 2 from
     * the contest's start and end times.
     */
    int liveStatus = -1;
    ContestViewModel contestViewModel;
    ArrayList<PlayersRegistered> playersRegisteredArrayList;
    /**
     * Set when the user taps to register or when an existing registration is found, so one
     * activity instance writes the registration at most once.
     */
    boolean isRegistered = false;
    Context context = this;
    ImageView coinIcon;
    Button moreBtn;
    GameViewModel gameViewModel;
    ImageView itemIcon;
    TextView itemDesc;
    TextView itemCoin;
    TextView itemFreq;
    TextView itemCat;
    ImageView itemDetailSponsors;
    GifImageView gameFab;
    private ImageView ivShare;
    private ConnectivityReceiver connectivityReceiver;
    /**
     * Static, so every instance of this activity shares it; each onCreate overwrites it with its
     * own contestId extra.
     */
    private static String contestId;
    /**
     * Intent extra key for the serialized list handed to RatingFragment in its arguments under the
     * same key.
     */
    private static final String ALL_GAMES_ENTRIES = "allGamesEntries";
    private CustomTabActivityHelper customTabActivityHelper;
    PromoDialog showMessageDialog;
    @Nullable
    private NativeAd nativeAd;
    private InterstitialAd mInterstitialAdFb;
    private MediaView nativeAdMedia;
    @Nullable
    private NativeAdLayout nativeAdLayout;
    @Nullable
    private LinearLayout adChoicesContainer;
    @Nullable
    private AdOptionsView adOptionsView;
    ProgressDialog progressDialog;
    /**
     * Wall-clock milliseconds when startGame launched the game tab; onActivityResult subtracts it
     * to get the play time.
     */
    private long gamePlayStartTime;
    /**
     * Seconds of the last game-tab visit, computed in onActivityResult and read by addPoints for
     * analytics and the 300-second play-count rule.
     */
    private int totalGamePlayTime;
    private AdColonyInterstitial ad;
    private AdColonyAdOptions ad_options;
    /**
     * Copied from the showAdColony remote key in fetchRemoteConfig; when true, startGame skips
     * preloading the Facebook rewarded video and the reward dialog prefers a filled AdColony ad.
     */
    private boolean showAdColony = false;
    private AdColonyInterstitialListener listener;
    /**
     * Result of the game tab; onActivityResult measures play time and shows the reward or "Oops"
     * dialog for it.
     */
    private final int CHROME_CUSTOM_TAB_REQUEST_CODE = 100;
    /**
     * Result of a curated game opened from the reward dialog; onActivityResult credits 50 coins
     * whatever the result code.
     */
    private final int CHROME_CUSTOM_TAB_REQUEST_WATCH = 101;
    /**
     * Used for explore tabs; onActivityResult has no branch for it, so returning from one does
     * nothing here.
     */
    private final int CHROME_CUSTOM_TAB_REQUEST_EXPLORE = 102;
    private RewardedVideoAd rewardedVideoAd;
    /**
     * Set true by the onStop timer after 40 uninterrupted seconds away, reset by startGame and by
     * onActivityResult once consumed.
     */
    private boolean isGamePlayed = false;
    /**
     * Created fresh in each onStop and cancelled in onStart and onDestroy, so only one countdown
     * is live at a time.
     */
    private CountDownTimer playTimer;
    /**
     * Default curated target; fetchAndUpdate replaces it with the gameUrl of a randomly picked
     * promoted game.
     */
    private String curatedGameUrl = "https://links.example/curated_play";
    /**
     * Defaults used until Unity reports a ready placement, after which initializeUnityAds stores
     * the reported name.
     */
    private String rewardedPlacementId = "video";
    private String interstitialPlacementid = "interstitial";
    /**
     * Copied from the showCuratedGames remote key; decides whether reward and "Oops" dialogs can
     * send the user to curatedGameUrl.
     */
    boolean showCuratedGames = false;
    /**
     * Recreated by every fetchRemoteConfig call and filled in its completion listener before
     * showFancyGifDialogOnStart reads it.
     */
    AppConfig remoteConfig;
    private ScrollView scrollViewAd;
    private LinearLayout mNativeLayout;
    /**
     * Tracks whether the AdColony listener currently holds a filled, unexpired interstitial in ad.
     */
    private Boolean adcolonyAdFilled = Boolean.FALSE;

    @Override
    public void onCustomTabsConnected() {

    }

    @Override
    public void onCustomTabsDisconnected() {

    }

    /**
     * Credits coins to the current user once, then closes the screen. It subscribes to the user's
     * LiveData and acts on the first non-null emission: logs the play, bumps the play count for
     * long sessions, adds the coins, saves the user and removes its own observer.
     */
    private void addPoints(int coins){
        LiveData<User> liveUser = userViewModel.getUser(UserViewModel.getUserId());
        liveUser.observe(this, new Observer<User>() {
            @Override
            public void onChanged(User user) {
                // A null user leaves the observer registered, so the credit waits for a later
                // emission instead of being dropped.
                if(user!=null){
                    // Logs totalGamePlayTime from the latest onActivityResult; it is 0 if no game
                    // tab has returned yet.
                    AnalyticsLogger.logGamePlay(getIntent().getStringExtra("gameId"), totalGamePlayTime, 0, coins);
                    // Count the play only when it lasted at least 300 seconds
                    if (totalGamePlayTime >= 300){
                        user.setGamePlayCount(user.getGamePlayCount()+1);
                        AnalyticsLogger.logUserEvent(ItemDetailActivity.this, "GamePlayActivity", AppConstants.EVENT_GAME_PLAY, user);
                    }
                    // Coins are added whatever the play time; e.g. a user with 120 coins credited
                    // 30 ends with 150.
                    user.setTotalCoins(user.getTotalCoins()+coins);
                    userViewModel.setUser(user, UserViewModel.getUserId());
                    // Removing the observer here stops a later emission of the same LiveData, such
                    // as one caused by the save above, from crediting the coins again.
                    liveUser.removeObserver(this);
                    // The toast and notification still use this activity as their context after
                    // finish has been requested.
                    finish();
                    String message = coins + " coins added successfully to your wallet";
                    Toast toast = FancyToast.makeText(ItemDetailActivity.this,message ,
                            Toast.LENGTH_LONG, FancyToast.SUCCESS, false);
                    toast.show();
                    AppUtils.showNotification(message, ItemDetailActivity.this);
                }
            }
        });
    }

    /**
     * Applies remote flags for the sponsor image, quiz button and Facebook interstitial. Values
     * land in a local AppConfig that lives only for this call, and the chosen promoted game is
     * written to curatedGameUrl and showCuratedGames for later dialogs.
     */
    private void fetchAndUpdate() {
        AppConfig appConfig = new AppConfig();
        FirebaseRemoteConfig firebaseConfig = FirebaseRemoteConfig.getInstance();
        // With a 3600-second minimum interval, calls within an hour of the last fetch activate
        // cached values instead of hitting the network.
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(3600)
                .build();
        firebaseConfig.setConfigSettingsAsync(configSettings);
        // The XML defaults answer any key the fetch did not supply, including when the fetch
        // fails.
        firebaseConfig.setDefaultsAsync(R.xml.remote_config_defaults);
        firebaseConfig.fetchAndActivate().addOnCompleteListener(new OnCompleteListener<Boolean>() {
            @Override
            public void onComplete(@NonNull Task<Boolean> task) {
                appConfig.setPromotedGames(firebaseConfig.getString("itemDetailSponsors"));
                appConfig.setAdShown(firebaseConfig.getBoolean("showCuratedGames"));
                appConfig.setShown(firebaseConfig.getBoolean("showFbInterstitialAds"));

                if (firebaseConfig.getBoolean("showQuizGif")){
                    gameFab.setVisibility(View.VISIBLE);
                }
                else{
                    gameFab.setVisibility(View.GONE);
                }

                // The interstitial is loaded here but shown later, in onActivityResult, once it
                // reports loaded and not invalidated.
                if (appConfig.isShown())
                    initializeFbInterstitial();

                String promotedGames = appConfig.getPromotedGames();
                showCuratedGames = appConfig.getAdShown();

                try {
                    // Expects a JSON array of objects that each carry gameImage and gameUrl
                    // strings.
                    JSONArray jArray = new JSONArray(promotedGames);
                    // With an empty array the sponsor view keeps its current visibility and
                    // curatedGameUrl keeps its default.
                    if (jArray.length() == 0) return;
                    // Picks one entry uniformly; with 3 entries nextInt(3) yields index 0, 1 or 2.
                    JSONObject jsonObject = jArray.getJSONObject(new Random().nextInt(jArray.length()));
                    RequestCreator creator = Picasso.get().load(Uri.parse(jsonObject.getString("gameImage")));
                    creator.placeholder(R.drawable.circle_blue);
                    creator.into(itemDetailSponsors);
                    // A missing gameUrl throws here after the image request has been made, leaving
                    // the URL and the view's visibility unchanged.
                    curatedGameUrl = jsonObject.getString("gameUrl");
                    itemDetailSponsors.setVisibility(View.VISIBLE);

                    // Tapping the sponsor opens the chosen game with the explore request code,
                    // whose result onActivityResult ignores.
                    itemDetailSponsors.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Uri uri = Uri.parse(curatedGameUrl);
                            CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder(customTabActivityHelper.getSession())
                                    .setToolbarColor(ContextCompat.getColor(context, R.color.colorAccent))
                                    .build();
                            customTabsIntent.intent.setData(uri);
                            startActivityForResult(customTabsIntent.intent, CHROME_CUSTOM_TAB_REQUEST_EXPLORE);
                        }
                    });

                } catch (JSONException e) {
                    // Malformed JSON or a missing gameImage is only logged; the sponsor view stays
                    // as it was.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Refreshes Remote Config each time the game play button is tapped and, once values are
     * available, builds the pre-game dialog. The dialog built in showFancyGifDialogOnStart is what
     * leads to the game, so the launch always waits on this fetch completing.
     */
    private void fetchRemoteConfig() {
        final FirebaseRemoteConfig firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        long cacheExpiration = 3600;
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(cacheExpiration)
                .build();
        firebaseRemoteConfig.setConfigSettingsAsync(configSettings);
        // A new AppConfig replaces the previous one; showFancyGifDialogOnStart reads it in the
        // completion listener below, after it has been filled.
        remoteConfig = new AppConfig();
        firebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);

        firebaseRemoteConfig.fetchAndActivate().addOnCompleteListener(new OnCompleteListener<Boolean>() {
            @Override
            public void onComplete(@NonNull Task<Boolean> task) {
                // Copies remote values into remoteConfig; of these, the shown code of this
                // activity reads getRewardInterval, filled from the ads_change key.
                remoteConfig.setFetchTimeout(firebaseRemoteConfig.getLong("minRedemptionBalance"));
                remoteConfig.setSpareLimit(firebaseRemoteConfig.getLong("adFrequency"));
                remoteConfig.setPauseTime(firebaseRemoteConfig.getLong("shareCoinsValue"));
                remoteConfig.setRewardInterval(firebaseRemoteConfig.getLong("ads_change"));

                remoteConfig.setEnabled(firebaseRemoteConfig.getBoolean("storeLiveStatus"));
                remoteConfig.setDebugMode(firebaseRemoteConfig.getBoolean("showShareCampaign"));

                remoteConfig.setSpareText(firebaseRemoteConfig.getString("lastCriticalAppVersion"));
                remoteConfig.setStoreUrl(firebaseRemoteConfig.getString("appLink"));
                remoteConfig.setFooterText(firebaseRemoteConfig.getString("redeemWalletImage"));
                remoteConfig.setVersionName(firebaseRemoteConfig.getString("lastCriticalNewAppVersion"));

                remoteConfig.setNoticeTitle(firebaseRemoteConfig.getString("redeemWalletHeading"));
                remoteConfig.setLimitMessage(firebaseRemoteConfig.getString("redeemWalletText"));
                remoteConfig.setLimitTomorrowMessage(firebaseRemoteConfig.getString("redeemWalletWarning"));

                remoteConfig.setTagline(firebaseRemoteConfig.getString("shareCampaignHeading"));
                remoteConfig.setReferralMessage(firebaseRemoteConfig.getString("shareCampaignText"));
                remoteConfig.setExtraMessage(firebaseRemoteConfig.getString("shareCampaignImage"));

                remoteConfig.setSpareFlag(firebaseRemoteConfig.getBoolean("showAdColony"));
                // Set before the dialog is built so that startGame, reached from the dialog, sees
                // the current AdColony flag.
                showAdColony = firebaseRemoteConfig.getBoolean("showAdColony");
                // Runs inside the completion listener so the dialog and its reward maths use the
                // values just activated.
                showFancyGifDialogOnStart();

            }
        });
    }

    /**
     * Fills the native ad layout's title, body, social context and call-to-action from the loaded
     * ad and registers the icon, media and call-to-action as its clickable views.
     */
    private void inflateAd(NativeAd nativeAd, View view) {

        // Create native UI using the ad metadata.
        MediaView nativeAdIcon = (MediaView) view.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = (TextView) view.findViewById(R.id.native_ad_title);
        TextView nativeAdBody = (TextView) view.findViewById(R.id.native_ad_body);

        TextView nativeAdSocialContext = (TextView) view.findViewById(R.id.native_ad_social_context);
        TextView nativeAdCallToAction = (TextView) view.findViewById(R.id.native_ad_call_to_action);
        // Kept in a field; the same view is passed as the media view when registering the ad.
        nativeAdMedia = (MediaView) view.findViewById(R.id.native_ad_media);

        // Set the Text.
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        // INVISIBLE rather than GONE keeps the button's space in the layout when the ad has no
        // call to action.
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());


        // Create a list of clickable views
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdIcon);
        clickableViews.add(nativeAdMedia);
        clickableViews.add(nativeAdCallToAction);



        // Register the icon, media and CTA views to listen for clicks.
        nativeAd.registerViewForInteraction(
                nativeAdLayout, nativeAdMedia, nativeAdIcon, clickableViews);
    }

    /**
     * Creates and starts loading a Facebook interstitial with the listener below; it is shown in
     * onActivityResult when loaded and not invalidated.
     */
    private void initializeFbInterstitial() {

        Log.i("onAdInterstitial", "Line 1281");

        mInterstitialAdFb = new InterstitialAd(this, getString(R.string.interstitial_ad_id));

        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.d(TAG, "onAdLoaded: interstitial");
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        };

        // Loading is asynchronous; onAdLoaded only logs, and readiness is checked later through
        // isAdLoaded.
        mInterstitialAdFb.loadAd(
                mInterstitialAdFb.buildLoadAdConfig()
                        .withAdListener(interstitialAdListener)
                        .build());
    }

    /**
     * Called from onCreate when gameRelease is "2". The listener records which placement names
     * Unity reports ready, so showUnityRewarded and showUnityInterstitialAd query those names.
     */
    private void initializeUnityAds() {
        // The final false argument is the test-mode flag of UnityMonetization.initialize.
        UnityMonetization.initialize(this, AppConstants.UNITY_GAME_ID, new IUnityMonetizationListener() {
            @Override
            public void onPlacementContentReady(String s, PlacementContent placementContent) {
                Log.d(TAG, "Unity Initialised");
                // Any of these five names is stored as the rewarded placement and "interstitial"
                // as the interstitial one; other names are ignored and the defaults stay in place.
                switch (s) {
                    case "mixedPlacement":
                    case "singlePlacement":
                    case "incentivizedZone":
                    case "rewardedVideoZone":
                    case "video":
                        //rewarded placements
                        rewardedPlacementId = s;
                        if (placementContent instanceof ShowAdPlacementContent) {
                            ShowAdPlacementContent showAdPlacementContent = (ShowAdPlacementContent) placementContent;
                            if (showAdPlacementContent.isRewarded()) {

                            }
                        }
                        break;
                    case "interstitial":
                        interstitialPlacementid = s;
                        break;
                }

            }

            @Override
            public void onPlacementContentStateChange(String s, PlacementContent placementContent, UnityMonetization.PlacementContentState placementContentState, UnityMonetization.PlacementContentState t1) {

            }

            @Override
            public void onUnityServicesError(UnityServices.UnityServicesError unityServicesError, String s) {

            }
        }, false);
    }

    /**
     * Hides the ad scroll view, then loads a Facebook native ad and, once it is loaded, swaps the
     * sponsor image for the inflated ad. Callbacks for any ad object other than the one held in
     * nativeAd are ignored.
     */
    private void loadnativeFacebookAd() {

        scrollViewAd = findViewById(R.id.scrollViewAd);
        // Kept hidden until onAdLoaded succeeds, so an unfilled request never shows an empty ad
        // area.
        scrollViewAd.setVisibility(View.GONE);

        nativeAdLayout = findViewById(R.id.native_ad_container);
        adChoicesContainer = findViewById(R.id.ad_choices_container);

        // Replaces the field that onAdLoaded compares against.
        nativeAd = new NativeAd(this, getString(R.string.native_ad_fb_top_bottom));

        NativeAdListener adListener = new NativeAdListener() {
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
                // Native ad is loaded and ready to be displayed
                // Ignore callbacks for an ad other than the current one
                if (nativeAd == null || nativeAd != ad) {
                    return;
                }
                // Inflate Native Ad into Container
                if (nativeAdLayout == null) {
                    return;
                }
                // fetchAndUpdate's completion can make the sponsor image visible again; whichever
                // of the two runs last decides its visibility.
                itemDetailSponsors.setVisibility(View.GONE);

                // Unregister last ad
                nativeAd.unregisterView();

                // Add the AdChoices icon
                if (adChoicesContainer != null) {
                    // The AdChoices view is tied to this ad and layout and is inserted at index 0
                    // after clearing the container.
                    adOptionsView = new AdOptionsView(ItemDetailActivity.this, nativeAd, nativeAdLayout);
                    adChoicesContainer.removeAllViews();
                    adChoicesContainer.addView(adOptionsView, 0);
                }

                inflateAd(nativeAd, nativeAdLayout);

                // The view is looked up again here because this callback runs asynchronously after
                // the earlier lookup.
                scrollViewAd = findViewById(R.id.scrollViewAd);

                if (scrollViewAd != null) {
                    scrollViewAd.setVisibility(View.VISIBLE);
                }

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
        // Request an ad
        nativeAd.loadAd(
                nativeAd.buildLoadAdConfig()
                        .withAdListener(adListener)
                        .build());
    }

    private void openAppodealNative() {

    }

    private void openStartAppNative() {

    }

    private void showAppodealAd() {

    }

    /**
     * Path for gameRelease "2": a non-cancelable progress dialog stays up while a Facebook
     * rewarded video loads and auto-shows; closing it, or a load error followed by the Unity
     * fallback, calls hideProgress and then startGame, which opens GamePlayActivity.
     */
    private void openGame() {
        progressDialog =    new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.loading_please_wait));
        progressDialog.create();
        progressDialog.show();
        progressDialog.setCancelable(false);

        initializeFbRewarded(/*Set false if you want to show ad before starting game*/ false);
    }

    /**
     * Binds the intent extras to the views, wires the share, more, play and sponsor behaviours
     * and, for contests, observes the contest and the user's registration. Ads and config loads
     * start here, so init_adcolony and setUpCustomTabs must run before onResume and onStart use
     * their objects.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the screen to portrait before the layout is set.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_item_detail);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            View decorView = window.getDecorView();
            // LAYOUT_STABLE with LAYOUT_FULLSCREEN lets the content draw behind the status bar.
            int layoutFlags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            decorView.setSystemUiVisibility(layoutFlags);
        }
        connectivityReceiver = new ConnectivityReceiver();

        // gameRelease must be present: equals is called on the extra, so a missing value throws
        // NullPointerException.
        if (getIntent().getStringExtra("gameRelease").equals("2")) {
            initializeUnityAds();
        }
        // Must precede onResume, which requests an interstitial with the listener and ad options
        // this creates.
        init_adcolony();

        // Must precede onStart, which binds the custom tabs service through the helper created
        // here.
        setUpCustomTabs();


        Toolbar toolbar = findViewById(R.id.toolbar);
        mNativeLayout = findViewById(R.id.mintegralNative);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // ORs the light-status-bar flag into the flags set above instead of replacing them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            getWindow().getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);


        setTitle(getIntent().getStringExtra("gameName"));


        contestViewModel = ViewModelProviders.of(this).get(ContestViewModel.class);
        userViewModel = ViewModelProviders.of(this).get(UserViewModel.class);
        gameViewModel = ViewModelProviders.of(this).get(GameViewModel.class);


        // Shared through the static field with the play button and contest observers below.
        contestId = getIntent().getStringExtra("contestId");


        playBtn = findViewById(R.id.play_btn);
        itemIcon = (ImageView) findViewById(R.id.item_icon);
        itemDesc = (TextView) findViewById(R.id.item_desc);
        itemCoin = (TextView) findViewById(R.id.item_coin);
        itemFreq = (TextView) findViewById(R.id.item_freq);
        coinIcon = (ImageView) findViewById(R.id.coin1);
        moreBtn = (Button) findViewById(R.id.bt_more);
        ivShare = findViewById(R.id.iv_share);
        itemDetailSponsors = findViewById(R.id.itemDetailSponsors);

        itemCat = (TextView) findViewById(R.id.item_category);
        gameFab = findViewById(R.id.game_fab);

        Glide.with(this).load(getIntent().getStringExtra("gameImage")).diskCacheStrategy(DiskCacheStrategy.ALL).into(itemIcon);

        // Loads the sponsor image and flags asynchronously; the native ad started just after may
        // hide that image when it loads.
        fetchAndUpdate();

        itemCat.setText(getIntent().getStringExtra("categoryName"));

        // Hidden until the posted runnable below finds at least three laid-out lines in the
        // description.
        moreBtn.setVisibility(View.GONE);

        loadnativeFacebookAd();


        moreBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button's own text holds the expanded state: "MORE" expands to unlimited
                // lines, anything else collapses to three.
                if (moreBtn.getText().toString().equalsIgnoreCase("MORE")) {
                    itemDesc.setMaxLines(Integer.MAX_VALUE);
                    moreBtn.setText("LESS");
                } else {
                    itemDesc.setMaxLines(3);
                    moreBtn.setText("MORE");
                }
            }
        });
        // Reads the entry under ".sv" of the ServerValue.TIMESTAMP map and only logs it.
        String key = ServerValue.TIMESTAMP.get(".sv");
        Log.d(TAG, "onCreate: " + key);
        ivShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, SHARE_TEXT);
                sendIntent.setType("text/plain");
                startActivity(sendIntent);
            }
        });

        playBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // fragment must be present for the same reason as gameRelease; "game" takes the
                // game path, any other value the contest path.
                if (getIntent().getStringExtra("fragment").equals("game")) {
                    // The play count is incremented on every tap, before the config fetch that
                    // leads to the game starts.
                    updateGamePlayCount();
                    fetchRemoteConfig();


                } else {
                    // Registers at most once per activity instance, with high score 0 and rank 1,
                    // under this contest and user.
                    if (!isRegistered) {
                        isRegistered = true;
                        PlayersRegistered playersRegistered = new PlayersRegistered();
                        playersRegistered.setId(FirebaseAuth.getInstance().getUid());
                        playersRegistered.setHighScore(0);
                        playersRegistered.setRank(1);
                        contestViewModel.addPlayerRegistered(contestId, UserViewModel.getUserId(), playersRegistered);
                        userViewModel.addContest(contestId, UserViewModel.getUserId());
                    }
                    // 1 = upcoming contest
                    if (liveStatus == 1) {
                    }

                }
            }
        });
        itemDesc.setText(getIntent().getStringExtra("gameDesc"));
        // Posted so it runs after layout; before layout getLineCount returns 0 and the button
        // would never appear.
        itemDesc.post(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "run: " + itemDesc.getLineCount());
                if (itemDesc.getLineCount() >= 3) {
                    moreBtn.setVisibility(View.VISIBLE);
                }
            }
        });

        String fragment = getIntent().getStringExtra("fragment");
        if (fragment.equals("game")) {
            String points = getIntent().getStringExtra("gamePoints");
            // The rating fragment is added only when the launcher passed the all-games list;
            // otherwise detail_container stays empty.
            if (getIntent().getSerializableExtra(ALL_GAMES_ENTRIES) != null) {
                Bundle args = new Bundle();
                args.putSerializable(ALL_GAMES_ENTRIES, (ArrayList) getIntent().getSerializableExtra(ALL_GAMES_ENTRIES));
                RatingFragment ratingFragment = new RatingFragment();
                ratingFragment.setArguments(args);
                getSupportFragmentManager().beginTransaction().replace(R.id.detail_container, ratingFragment).commit();
            }
        } else {
            // Each contest emission rebinds the title, image and button state and starts a
            // one-shot registration check.
            contestViewModel.getContest(contestId).observe(this, new Observer<ContestEntry>() {
                @Override
                public void onChanged(ContestEntry contestEntry) {
                    toolbar.setTitle(contestEntry.getName());
                    prizes = contestEntry.getPrizes();
                    Glide.with(context).load(contestEntry.getImageUrl()).diskCacheStrategy(DiskCacheStrategy.ALL).into(itemIcon);
                    itemCoin.setVisibility(View.INVISIBLE);
                    coinIcon.setVisibility(View.INVISIBLE);
                    itemFreq.setVisibility(View.INVISIBLE);
                    long currentTime = System.currentTimeMillis();
                    // The contest stores times in seconds, so they are scaled to milliseconds to
                    // compare with currentTimeMillis.
                    long startTime = contestEntry.getStartTime() * 1000L;
                    long endTime = contestEntry.getEndTime() * 1000L;

                    // 0 = completed, 1 = upcoming, 2 = live
                    if (currentTime > startTime && currentTime > endTime) {
                        liveStatus = 0;
                    } else if (currentTime > startTime && currentTime < endTime) {
                        liveStatus = 2;
                    } else {
                        liveStatus = 1;
                    }
                    Log.d(TAG, "onCreate: liveStatus " + liveStatus);
                    if (liveStatus == 0) {
                        // A completed contest hides both the play button and the price layout.
                        playBtn.setVisibility(View.GONE);
                        ((LinearLayout) findViewById(R.id.price_layout)).setVisibility(View.GONE);
                    } else if (liveStatus == 1) {
                        ((TextView) findViewById(R.id.play_btn_text)).setText("REGISTER");
                    } else if (liveStatus == 2) {
                        ((TextView) findViewById(R.id.play_btn_text)).setText("PLAY");
                    }


                    LiveData<PlayersRegistered> livePlayersRegistered = contestViewModel.getPlayerRegisteredUser(contestId, UserViewModel.getUserId());
                    livePlayersRegistered.observe(ItemDetailActivity.this, new Observer<PlayersRegistered>() {
                        @Override
                        public void onChanged(PlayersRegistered playersRegistered) {
                            // A found registration marks the user registered; for an upcoming
                            // contest the button is also disabled and labelled REGISTERED.
                            if (playersRegistered != null) {
                                if (liveStatus == 1) {
                                    isRegistered = true;
                                    playBtn.setEnabled(false);
                                    ((TextView) findViewById(R.id.play_btn_text)).setText("REGISTERED");
                                } else {
                                    isRegistered = true;
                                    ((TextView) findViewById(R.id.play_btn_text)).setText("PLAY");
                                }
                            }
                            // Removed after the first emission, null included, so the registration
                            // state is read once per contest emission.
                            livePlayersRegistered.removeObserver(this);
                        }
                    });

                }
            });
        }
    }

    /**
     * Builds the non-cancelable "Please Note" dialog whose OK button launches the game. It is
     * called from fetchRemoteConfig's completion, so remoteConfig is filled by then.
     */
    private void showFancyGifDialogOnStart() {
        // gamePoints must be a numeric string; "0" is replaced by 60, and a non-numeric value
        // makes parseInt throw NumberFormatException.
        long gamePoints = !getIntent().getStringExtra("gamePoints").equals("0") ?
                Integer.parseInt(getIntent().getStringExtra("gamePoints")) : 60L;
        // E.g. a reward interval of 90 and 120 game points give 90 * 120 / 180 = 60; the long
        // division truncates, so 100 points give 50.
        long scaledPoints = remoteConfig.getRewardInterval() * gamePoints / 180L;

        PromoDialog.PromoDialogBuilder promoDialogBuilder = new PromoDialog.PromoDialogBuilder(this);
        promoDialogBuilder.setTitle("Please Note");
        promoDialogBuilder.setMessage("You will get coins for playing atleast 40 sec," +
                "Please play game for more than 40 sec in order to earn coins");
        promoDialogBuilder.setImageRes(R.drawable.scratch_card_bg);
        promoDialogBuilder.setCancelable(false);
        promoDialogBuilder.setPositiveText("Ok");
        promoDialogBuilder.setPositiveCallback(new ActionCallback() {
            @Override
            public void onAction() {
                // Release "2" goes through the rewarded-video path before GamePlayActivity; every
                // other release opens the game tab directly.
                if (getIntent().getStringExtra("gameRelease").equals("2")) {
                    openGame();
                } else {
                    startGame();
                }
            }
        });
        showMessageDialog = promoDialogBuilder.build();
    }

    /**
     * Shows the Unity interstitial when its placement is ready and of type SHOW_AD; when it is not
     * ready, StartAppAd.onBackPressed is called instead.
     */
    private void showUnityInterstitialAd() {
        if (UnityMonetization.isReady(interstitialPlacementid)) {
            PlacementContent placementContent = UnityMonetization.getPlacementContent(interstitialPlacementid);
            if (placementContent.getType().equalsIgnoreCase("SHOW_AD")) {
                ((ShowAdPlacementContent) placementContent).show(ItemDetailActivity.this, new IShowAdListener() {
                    @Override
                    public void onAdStarted(String s) {
                    }

                    @Override
                    public void onAdFinished(String placementId, UnityAds.FinishState finishState) {
                    }
                });
            }
        } else {
            StartAppAd.onBackPressed(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the helper's reference to this activity.
        customTabActivityHelper.setConnectionCallback(null);
        Log.i("onDestroy", "onDestroy called");
        // Cancelling stops onFinish from writing isGamePlayed on a destroyed activity.
        if (playTimer != null)
            playTimer.cancel();

        if (mInterstitialAdFb != null)
            mInterstitialAdFb.destroy();

        if (nativeAd != null)
            nativeAd.destroy();

        if (rewardedVideoAd!=null)
            rewardedVideoAd.destroy();
    }


    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        Log.e("Ntwk ", "Status Changed to " + isConnected);
        if (isConnected) {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag("alert_dialog");
            if (fragment != null) {
                DialogFragment dialogFragment = (DialogFragment) fragment;
                dialogFragment.dismiss();
            }
        } else if (!isConnected) {
            Log.e("INTERNET_STATUS", "DISCONNECTED");

            FragmentManager fm = getSupportFragmentManager();
            NoInternetDialog dialogFragment = new NoInternetDialog();
            dialogFragment.setCancelable(false);
            dialogFragment.show(fm, "alert_dialog");
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Paired with registerReceiver in onResume, so the receiver is registered only while the
        // activity is resumed.
        unregisterReceiver(connectivityReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new AdColony interstitial is requested only when none is held or the held one has
        // expired; the listener then updates ad and adcolonyAdFilled.
        if(ad == null  || ad.isExpired())
            AdColony.requestInterstitial("YOUR_ADCOLONY_ZONE_ID", listener, ad_options);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(connectivityReceiver, intentFilter);
        // Routes connectivity events from the application to onNetworkConnectionChanged while this
        // activity is resumed.
        MyApplication.getInstance().setCallback(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Binds on every start and is unbound in onStop; startGame also unbinds right after
        // launching the game tab.
        customTabActivityHelper.bindCustomTabsService(this);
        // back on the screen: the time away no longer counts
        if (playTimer != null)
            playTimer.cancel();
    }

    @Override
    protected void onStop() {
        super.onStop();
        customTabActivityHelper.unbindCustomTabsService(this);
        // A 40,000 ms countdown with ignored 1,000 ms ticks; if onStart cancels it first,
        // isGamePlayed stays false and the visit earns no reward.
        playTimer = new CountDownTimer(40000, 1000) {

            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        isGamePlayed = true;
                    }
                });
            }
        }.start();

    }


    /**
     * Handles returns from custom tabs. For the game tab it shows a loaded Facebook interstitial,
     * records the play time and then builds either a reward dialog, when the 40-second timer ran
     * out while away, or an "Oops" dialog. The curated-watch tab credits 50 coins.
     */
    @Override
    protected void onActivityResult(final int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == CHROME_CUSTOM_TAB_REQUEST_CODE) {

            // The interstitial is shown only if it loaded and the SDK has not invalidated it.
            if (mInterstitialAdFb != null && mInterstitialAdFb.isAdLoaded() && !mInterstitialAdFb.isAdInvalidated()) {
                mInterstitialAdFb.show();
            }
            long gamePlayEndTime = System.currentTimeMillis();
            // The cast applies to the millisecond difference before dividing, so 125,400 ms yields
            // 125 seconds.
            totalGamePlayTime = (int) (gamePlayEndTime - gamePlayStartTime) / 1000;
            Log.i("totalGamePlayTime", String.valueOf(totalGamePlayTime));

            // True only if the timer started in onStop ran its full 40 seconds before onStart
            // cancelled it.
            if (isGamePlayed) {
                // Consumed here so the next return needs a fresh 40-second absence.
                isGamePlayed = false;

                String message = "Hurray you have earned 30 coins by playing more than 40 sec.";
                // The message advertises a video when either video source is ready and curated
                // games otherwise; the button below checks AdColony before Facebook, but both
                // branches lead to a video.
                if ((rewardedVideoAd != null && rewardedVideoAd.isAdLoaded()) || (showAdColony && adcolonyAdFilled)) {
                    message = "Hurray you have earned 30 coins by playing more than 40 sec."
                            + " Earn extra coins by watching a small video below.";
                } else if (showCuratedGames) {
                    message = "Hurray you have earned 30 coins by playing more than 40 sec."
                            + " Earn extra coins by exploring other games which we have handpicked for you";
                }

                PromoDialog.PromoDialogBuilder promoDialogBuilder = new PromoDialog.PromoDialogBuilder(this);
                promoDialogBuilder.setTitle("Congrats");
                promoDialogBuilder.setMessage(message);
                promoDialogBuilder.setImageRes(R.drawable.scratch_card_bg);
                promoDialogBuilder.setCancelable(false);
                promoDialogBuilder.setPositiveText("Reward More");
                promoDialogBuilder.setPositiveCallback(new ActionCallback() {
                    @Override
                    public void onAction() {
                        if (showAdColony && adcolonyAdFilled) {
                            // Coins are credited right after show is called, without waiting for
                            // an AdColony reward callback.
                            ad.show();
                            addPoints(50);
                        } else if (rewardedVideoAd != null && rewardedVideoAd.isAdLoaded()) {
                            // The rewarded ad preloaded by startGame with forReward true credits
                            // through its close callback: 50 coins when the video completed, 30
                            // otherwise.
                            rewardedVideoAd.show();
                        } else if (showCuratedGames) {

                            Uri uri = Uri.parse(curatedGameUrl);
                            CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder(customTabActivityHelper.getSession())
                                    .setToolbarColor(ContextCompat.getColor(context, R.color.colorAccent))
                                    .build();
                            customTabsIntent.intent.setData(uri);
                            // The watch request code makes the return credit 50 coins.
                            startActivityForResult(customTabsIntent.intent, CHROME_CUSTOM_TAB_REQUEST_WATCH);
                        } else {
                            // No video and no curated games: plain 30-coin credit.
                            addPoints(30);
                        }
                    }
                });
                showMessageDialog = promoDialogBuilder.build();
            } else {
                PromoDialog.PromoDialogBuilder promoDialogBuilder = new PromoDialog.PromoDialogBuilder(this);

                promoDialogBuilder.setTitle("Oops!!");
                promoDialogBuilder.setMessage("Sorry that was really quick to provide you reward. Seems like you didn't like this game, explore more games by clicking on explore below.");
                promoDialogBuilder.setImageRes(R.drawable.scratch_card_bg);
                promoDialogBuilder.setCancelable(false);
                promoDialogBuilder.setPositiveText("Explore");
                promoDialogBuilder.setPositiveCallback(new ActionCallback() {
                    @Override
                    public void onAction() {
                        // The screen is finished before the explore tab starts, and explore
                        // results are not handled.
                        finish();
                        if (showCuratedGames) {
                            Uri uri = Uri.parse(curatedGameUrl);
                            CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder(customTabActivityHelper.getSession())
                                    .setToolbarColor(ContextCompat.getColor(context, R.color.colorAccent))
                                    .build();
                            customTabsIntent.intent.setData(uri);
                            startActivityForResult(customTabsIntent.intent, CHROME_CUSTOM_TAB_REQUEST_EXPLORE);
                        }
                    }
                });
                showMessageDialog = promoDialogBuilder.build();
            }
        } else if (requestCode == CHROME_CUSTOM_TAB_REQUEST_WATCH) {
            // Credits 50 coins on any return from the curated watch tab, whatever resultCode is.
            addPoints(50);
        }
    }

    /**
     * Null until the contest observer assigns the contest's prizes; on game screens it stays null.
     */
    public ArrayList<Prizes> getPrizes() {
        return prizes;
    }

    /**
     * Opens the fixed curated URL through AppUtils.openCustomTab with no request code, so
     * onActivityResult never sees its return.
     */
    public void openGame(View view) {
        Uri gameUri = Uri.parse("https://links.example/curated_play");
        AppUtils.openCustomTab(this,String.valueOf(gameUri));
    }

    /**
     * Launches the game. For releases other than "2" it preloads a reward video unless AdColony is
     * enabled, stamps the start time, clears isGamePlayed and opens the game URL in a Chrome
     * custom tab for a result; release "2" hands off to GamePlayActivity instead.
     */
    void startGame() {

        if (!getIntent().getStringExtra("gameRelease").equals("2")) {
            if (!showAdColony) {
                // Preloaded with forReward true, so it is not shown now; the reward dialog shows
                // it later if it has loaded.
                initializeFbRewarded(true);
            }

            // Both values must be set before the tab opens, since onActivityResult computes play
            // time from this stamp.
            gamePlayStartTime = System.currentTimeMillis();
            isGamePlayed = false;
            // Open the game in a Chrome custom tab and wait for the result
            Uri uri = Uri.parse(getIntent().getStringExtra("gameUrl"));
            CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder(customTabActivityHelper.getSession())
                    .setToolbarColor(ContextCompat.getColor(context, R.color.colorAccent))
                    .build();
            customTabsIntent.intent.setData(uri);
            // Pins the intent to the Chrome package; if it is not installed,
            // startActivityForResult throws ActivityNotFoundException.
            customTabsIntent.intent.setPackage("com.android.chrome");
            try {
                startActivityForResult(customTabsIntent.intent, CHROME_CUSTOM_TAB_REQUEST_CODE);
                customTabActivityHelper.unbindCustomTabsService(this);


            } catch (ActivityNotFoundException e) {
                // Falls back to another custom tabs provider; with none, the URL opens through a
                // plain ACTION_VIEW that returns no result, so no reward dialog follows.
                String customTabsPackage = CustomTabsHelper.getPackageNameToUse(this);
                if (customTabsPackage == null) {
                    // As a last resort, use the default intent handler to open the url
                    startActivity(new Intent(Intent.ACTION_VIEW, uri));
                } else {
                    customTabsIntent.intent.setPackage(customTabsPackage);
                    startActivityForResult(customTabsIntent.intent, CHROME_CUSTOM_TAB_REQUEST_CODE);
                }
            }

        } else {
            // Reached for release "2", including from the rewarded-video path started by openGame.
            openGamePlayActivity();
        }
    }

    /**
     * Forwards seven game extras unchanged to GamePlayActivity and finishes, so Back from the game
     * does not return here.
     */
    private void openGamePlayActivity() {
        Intent gamePlayIntent = new Intent(this, GamePlayActivity.class);
        gamePlayIntent.putExtra("gameId", getIntent().getStringExtra("gameId"));
        gamePlayIntent.putExtra("gameUrl", getIntent().getStringExtra("gameUrl"));
        gamePlayIntent.putExtra("gameOrientation", getIntent().getStringExtra("gameOrientation"));
        gamePlayIntent.putExtra("gamePoints", getIntent().getStringExtra("gamePoints"));
        gamePlayIntent.putExtra("gameRelease", getIntent().getStringExtra("gameRelease"));
        gamePlayIntent.putExtra("gameName", getIntent().getStringExtra("gameName"));
        gamePlayIntent.putExtra("game_adFrequency", getIntent().getStringExtra("game_adFrequency"));
        startActivity(gamePlayIntent);
        this.finish();
    }

    /**
     * Same hand-off as openGamePlayActivity, with the same seven extras, but to
     * GamezopGamePlayActivity.
     */
    private void openGameZopGamePlayActivity() {
        Intent gamePlayIntent = new Intent(this, GamezopGamePlayActivity.class);
        gamePlayIntent.putExtra("gameId", getIntent().getStringExtra("gameId"));
        gamePlayIntent.putExtra("gameUrl", getIntent().getStringExtra("gameUrl"));
        gamePlayIntent.putExtra("gameOrientation", getIntent().getStringExtra("gameOrientation"));
        gamePlayIntent.putExtra("gamePoints", getIntent().getStringExtra("gamePoints"));
        gamePlayIntent.putExtra("gameRelease", getIntent().getStringExtra("gameRelease"));
        gamePlayIntent.putExtra("gameName", getIntent().getStringExtra("gameName"));
        gamePlayIntent.putExtra("game_adFrequency", getIntent().getStringExtra("game_adFrequency"));
        startActivity(gamePlayIntent);
        this.finish();
    }

    private void setUpCustomTabs() {
        /**
         * CustomTabActivityHelper is used to connect custom tabs to our Activity
         * setConnectionCallback is used here to setup connection callback
         * as our Activity will implement CustomTabActivityHelper.ConnectionCallback
         */
        customTabActivityHelper = new CustomTabActivityHelper();
        // This activity receives connection events; onDestroy clears the callback again.
        customTabActivityHelper.setConnectionCallback(this);

    }

    /**
     * Reads the total play count once and writes it back incremented; e.g. 7 becomes 8. The
     * LiveData must emit a non-null Integer, since unboxing a null would throw.
     */
    private void updateGamePlayCount() {
        LiveData<Integer> liveDataGamePlayCount = userViewModel.gameTotalPlayCount();
        liveDataGamePlayCount.observe(ItemDetailActivity.this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer playCount) {
                int updatedPlayCount = playCount + 1;
                userViewModel.updatePlayCount(updatedPlayCount);
                // One-shot: removing the observer keeps the write above from triggering another
                // increment.
                liveDataGamePlayCount.removeObserver(this);
            }
        });
    }

    /**
     * Configures AdColony with the user id and app and zone ids, creates the shared ad options and
     * builds the interstitial listener that onResume and onExpiring pass to requestInterstitial.
     */
    void init_adcolony() {
        AdColonyAppOptions app_options = new AdColonyAppOptions();
        app_options.setUserID(UserViewModel.getUserId());
        app_options.setKeepScreenOn(true);
        AdColony.configure(this, app_options, "YOUR_ADCOLONY_APP_ID", "YOUR_ADCOLONY_ZONE_ID");
        ad_options = new AdColonyAdOptions();
        // The reward listener is empty; coins for AdColony are credited in onActivityResult
        // instead.
        AdColony.setRewardListener(new AdColonyRewardListener() {
            @Override
            public void onReward(AdColonyReward reward) {
            }
        });
        listener = new AdColonyInterstitialListener() {
            /**
             * Ad passed back to request filled listener, ad will be your ad object
             */
            @Override
            public void onRequestFilled(AdColonyInterstitial ad) {
                // Stores the filled interstitial in the activity's ad field, which the reward
                // dialog shows.
                ItemDetailActivity.this.ad = ad;
                Log.d(TAG, "onRequestFilled: AdColony ad");
                adcolonyAdFilled = true;
            }

            @Override
            public void onRequestNotFilled(AdColonyZone ad) {
                adcolonyAdFilled = false;
            }

            /**
             * Marks the ad as used and requests a new one
             */
            @Override
            public void onExpiring(AdColonyInterstitial ad) {
                // An expiring ad is marked unusable and a replacement is requested with the same
                // listener.
                adcolonyAdFilled = false;
                AdColony.requestInterstitial("YOUR_ADCOLONY_ZONE_ID", listener, ad_options);
            }

        };
    }

    /**
     * Shows the ready Unity rewarded placement and, when it finishes, dismisses the progress
     * dialog and starts the game; if the placement is not ready it does both at once.
     */
    void showUnityRewarded() {
        if (UnityMonetization.isReady(rewardedPlacementId)) {
            Log.d(TAG, "showUnityRewarded: ");
            PlacementContent placementContent = UnityMonetization.getPlacementContent(rewardedPlacementId);
            if (placementContent.getType().equalsIgnoreCase("SHOW_AD")) {
                ((ShowAdPlacementContent) placementContent).show(ItemDetailActivity.this, new IShowAdListener() {
                    @Override
                    public void onAdStarted(String s) {
                    }

                    @Override
                    public void onAdFinished(String placementId, UnityAds.FinishState finishState) {
                        hideProgress();
                        startGame();
                    }
                });
            }
        } else {
            hideProgress();
            startGame();
        }
    }

    /**
     * Creates and loads a Facebook rewarded video. With forReward false it is shown as soon as it
     * loads, a load error falls back to showUnityRewarded and closing continues into startGame.
     * With forReward true it only preloads, and closing credits coins.
     */
    void initializeFbRewarded(final boolean forReward) {
        /**
         * Instantiate FB rewarded video ad
         */
        rewardedVideoAd = new RewardedVideoAd(this, getResources().getString(R.string.rewarded_ad_id));
        RewardedVideoAdListener rewardedVideoAdListener = new RewardedVideoAdListener() {
            // Per listener instance, so each load tracks completion of its own video.
            private boolean completed = false;

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.d(TAG, "onError: FB Rewarded" + adError.getErrorMessage());
                // With forReward true a load error is only logged; the ad stays not loaded and the
                // reward dialog moves on to its next option.
                if (!forReward) {
                    showUnityRewarded();
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.d(TAG, "onAdLoaded: FB rewarded");
                // Checks the field, which holds the ad most recently created by this method.
                if (rewardedVideoAd != null && rewardedVideoAd.isAdLoaded() && !forReward) {
                    rewardedVideoAd.show();
                }
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }

            @Override
            public void onRewardedVideoCompleted() {
                completed = true;
            }

            @Override
            public void onRewardedVideoClosed() {
                if (!forReward) {
                    hideProgress();
                    startGame();
                } else {
                    // the extra coins only for a video watched to the end
                    addPoints(completed ? 50 : 30);
                }
            }
        };

        // Load an ad
        rewardedVideoAd.loadAd(
                rewardedVideoAd.buildLoadAdConfig()
                        .withAdListener(rewardedVideoAdListener)
                        .build());
    }

    /**
     * Dismisses the progress dialog if it is showing and its activity is still alive, then drops
     * the reference so repeated calls do nothing.
     */
    public void hideProgress() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {

                // The cast assumes the dialog's context is a ContextWrapper; its base context is
                // the activity that created the dialog.
                Context context = ((ContextWrapper) progressDialog.getContext()).getBaseContext();

                if (context instanceof Activity) {
                    // Dismissing a dialog whose activity is finishing or destroyed can throw, so
                    // it is skipped then.
                    if (!((Activity) context).isFinishing() && !((Activity) context).isDestroyed())
                        progressDialog.dismiss();
                } else
                    progressDialog.dismiss();
            }
            // Cleared even when the dialog was not showing, so later calls return at once.
            progressDialog = null;
        }
    }
}
