/*
 * Hosts a web game in a full-screen WebView, times the session with a draggable countdown button,
 * and credits coins to the user's stored record on exit. onCreate reads the game's settings from
 * the intent, starts a Firebase Remote Config fetch whose callback builds the CountdownTimer, then
 * wires the WebView and ads in bindView and hands the URL to GamePlayPresenter, which calls back
 * loadUrl. The timer only starts once both the page has finished loading and the config has
 * arrived, with pageFinished recording which happened first. The Facebook rewarded-ad callbacks
 * set finalGamePoints, the amount credited, and pause or resume the game. Back or a tap on the
 * timer button opens a dialog that either resumes play or credits the coins and finishes.
 */
package com.sytenia.lite.win.ui.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.airbnb.lottie.LottieAnimationView;
import com.aniket.mutativefloatingactionbutton.MutativeFab;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.shashank.sony.fancytoastlib.FancyToast;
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
import com.sytenia.lite.win.entities.User;
import com.sytenia.lite.win.ui.dialogs.NoInternetDialog;
import com.sytenia.lite.win.ui.dialogs.PromoDialog;
import com.sytenia.lite.win.ui.fragments.gameplay.GamePlayPresenter;
import com.sytenia.lite.win.util.AdBlocker;
import com.sytenia.lite.win.util.ActionCallback;
import com.sytenia.lite.win.util.AnalyticsLogger;
import com.sytenia.lite.win.util.AppConfig;
import com.sytenia.lite.win.util.AppConstants;
import com.sytenia.lite.win.util.ConnectivityReceiver;
import com.sytenia.lite.win.util.CountdownTimer;
import com.sytenia.lite.win.util.TimerHost;
import com.sytenia.lite.win.viewmodels.RatingViewModel;
import com.sytenia.lite.win.viewmodels.UserViewModel;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * Acts as the presenter's view, the listener for connectivity changes, the touch handler that lets
 * the timer button be dragged, and the host passed to CountdownTimer.
 */
public class GamePlayActivity extends AppCompatActivity implements GamePlayPresenter.GamePlayView, ConnectivityReceiver.ConnectivityListener, View.OnTouchListener, TimerHost {

    private static final String LANDSCAPE = "Landscape";
    private static final String PORTRAIT = "Portrait";
    /**
     * Empty unless the intent supplies "gameOrientation"; any value other than the two constants
     * leaves the orientation unspecified.
     */
    private String mOrientation = "";
    private String mUrl;
    private MutativeFab timerView;
    /**
     * Whole minutes parsed from the timer button's text, such as 12 from "12m 30s".
     */
    private int points = 0;
    /**
     * Defaults to 50, may be replaced by the intent's "gamePoints" and is overwritten with
     * randomPoints + initialPoints whenever the exit dialog opens; the config callback uses
     * whatever value it holds at that moment.
     */
    private int gamePoints = 50;
    /**
     * Largest movement in pixels, on either axis, between touch down and touch up that still
     * counts as a tap rather than a drag.
     */
    private int CLICK_ACTION_THRESHOLD = 200;
    private float startX, startY;
    private LottieAnimationView mProgressDialog;
    private FrameLayout mFlAdHolder;
    private FrameLayout adFrame;
    ConstraintLayout timerConstraint;
    private AdView adView;
    private InterstitialAd mInterstitialAdFb;
    private RewardedVideoAd rewardedVideoAd;
    private CountdownTimer mTimerWatch;
    private UserViewModel userViewModel;
    /**
     * dX and dY are the offsets from the finger's raw screen position to the dragged view's
     * position, taken on ACTION_DOWN so the view keeps its grip point while moving.
     */
    float dX;
    float dY;
    private String className;
    int lastAction;
    public static final String TAG = GamePlayActivity.class.getSimpleName();
    public static final String EXTRA_URL = "url";
    private WebView mWebView;
    /**
     * Passed to CountdownTimer as its frequency argument; replaced by the intent's
     * game_adFrequency when that is non-zero.
     */
    long adFrequency = 100;
    /**
     * Passed to CountdownTimer as its last argument; replaced by the remote "ads_change" value
     * when that is non-zero.
     */
    long adsChange = 1800;
    /**
     * Stays 0 when the intent's "game_adFrequency" is "0", which keeps the default adFrequency.
     */
    int game_adFrequency;
    /**
     * Recomputed in the config callback from the remote reward interval and gamePoints.
     */
    long maxPoints = 420;
    private ConnectivityReceiver connectivityReceiver;
    private GamePlayPresenter mPresenter;
    RatingViewModel ratingViewModel;
    AppConfig remoteConfig;

    private Boolean testMode = false;

    /**
     * Unity placement ids start with these defaults and are replaced by the ids Unity reports as
     * ready.
     */
    private String interstitialPlacementid = "interstitial";
    private String rewardedPlacementId = "rewardedVideo";

    ProgressBar adProgress;
    /**
     * Percent of the progress bar per second for a random 30 to 44 second span, set in
     * startAdProgress.
     */
    float countDownFactor;
    TextView adTimerTxt;
    CountDownTimer countDownTimer;
    /**
     * Counts Facebook rewarded videos played to the end through showFacebookAd; sent with the
     * session analytics.
     */
    int count = 0;
    int initialPoints = 1;
    /**
     * Set once in onCreate to 1..19, so the dialog's gamePoints falls in 2..20.
     */
    int randomPoints = 0;
    int rangedPoints = 0;
    TextView txtTap;
    Random rand = new Random();
    /**
     * True with a 1 in 5 chance, since nextInt(5) returns 0..4 and only 0 passes; decides in
     * onPageFinished which ad SDK path is initialised.
     */
    boolean chance20oftrue = true;
    /**
     * Set by onPageFinished so the remote-config callback knows whether to start the timer itself.
     */
    boolean pageFinished = false;

    @SuppressLint("SetJavaScriptEnabled")
    private void bindView() {
        // Drawn before anything else so the choice is fixed for the whole session.
        chance20oftrue = (rand.nextInt(5) < 1);
        mWebView = findViewById(R.id.a_web_viewer_wv);
        timerView = findViewById(R.id.timer);
        timerConstraint.setOnTouchListener(this);
        showProgressDialog();
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webSettings.setDisplayZoomControls(false);
        }
        webSettings.setSupportZoom(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        mWebView.setWebChromeClient(new GameChromeClient());
        mWebView.setWebViewClient(new GameWebViewClient());
        openFbBanner();
        openFbInterstitial(false);
        timerView.setOnTouchListener(this);
        // A tap on the timer button first collapses its text if shown; only a tap on the collapsed
        // button opens the exit dialog.
        timerView.setOnClickListener(v -> {
            if (timerView.getFabTextVisibility() == View.GONE) {
                showFancyGifDialog();
            } else {
                timerView.setFabTextVisibility(View.GONE);
            }
        });
    }

    /**
     * Fetches and activates remote values and copies them into a fresh AppConfig, then builds the
     * CountdownTimer. The completion listener fires on success or failure, so on failure the XML
     * defaults or cached values are used. With a minimum fetch interval of 3600 seconds, values
     * can be up to an hour old.
     */
    private void fetchRemoteConfig() {

        final FirebaseRemoteConfig firebaseConfig = FirebaseRemoteConfig.getInstance();

        FirebaseRemoteConfigSettings.Builder settingsBuilder = new FirebaseRemoteConfigSettings.Builder();
        settingsBuilder.setMinimumFetchIntervalInSeconds(3600L);
        firebaseConfig.setConfigSettingsAsync(settingsBuilder.build());

        remoteConfig = new AppConfig();
        firebaseConfig.setDefaultsAsync(R.xml.remote_config_defaults);
        firebaseConfig.fetchAndActivate()
                .addOnCompleteListener(new OnCompleteListener<Boolean>() {
                    @Override
                    public void onComplete(@NonNull Task<Boolean> task) {
                        remoteConfig.setFetchTimeout(firebaseConfig.getLong("minRedemptionBalance"));
                        remoteConfig.setSpareLimit(firebaseConfig.getLong("adFrequency"));
                        remoteConfig.setPauseTime(firebaseConfig.getLong("shareCoinsValue"));
                        remoteConfig.setRewardInterval(firebaseConfig.getLong("ads_change"));
                        remoteConfig.setEnabled(firebaseConfig.getBoolean("storeLiveStatus"));
                        remoteConfig.setDebugMode(firebaseConfig.getBoolean("showShareCampaign"));
                        remoteConfig.setSpareText(firebaseConfig.getString("lastCriticalAppVersion"));
                        remoteConfig.setStoreUrl(firebaseConfig.getString("appLink"));
                        remoteConfig.setFooterText(firebaseConfig.getString("redeemWalletImage"));
                        remoteConfig.setVersionName(firebaseConfig.getString("lastCriticalNewAppVersion"));
                        remoteConfig.setNoticeTitle(firebaseConfig.getString("redeemWalletHeading"));
                        remoteConfig.setLimitMessage(firebaseConfig.getString("redeemWalletText"));
                        remoteConfig.setLimitTomorrowMessage(firebaseConfig.getString("redeemWalletWarning"));
                        remoteConfig.setTagline(firebaseConfig.getString("shareCampaignHeading"));
                        remoteConfig.setReferralMessage(firebaseConfig.getString("shareCampaignText"));
                        remoteConfig.setExtraMessage(firebaseConfig.getString("shareCampaignImage"));
                        remoteConfig.setShown(firebaseConfig.getBoolean("showUnityAds"));
                        remoteConfig.setSpareAmount(firebaseConfig.getLong("mIntegralCountDown"));
                        remoteConfig.setSpareToggle(firebaseConfig.getBoolean("showMintegralNative"));
                        // Example: a reward interval of 1800 and gamePoints of 50 give 1800 * 50 /
                        // 60 / 3 = 500.
                        maxPoints = (remoteConfig.getRewardInterval() * gamePoints) / 60 / 3;
                        if (game_adFrequency != 0)
                            adFrequency = game_adFrequency;

                        if (remoteConfig.getRewardInterval() != 0) {
                            adsChange = remoteConfig.getRewardInterval();
                        }
                        // The timer is created only here, so until the fetch completes pauseGame,
                        // resumeGame and finish see a null mTimerWatch and skip it.
                        mTimerWatch = new CountdownTimer(GamePlayActivity.this, timerView, 1000, adFrequency, adsChange);
                        // If the page finished first, onPageFinished found no timer to start, so
                        // it is started here; otherwise onPageFinished starts it.
                        if (pageFinished)
                            mTimerWatch.start(mWebView);

                    }
                });
    }

    private void initApplovin() {
    }

    /**
     * Initialises Unity monetization in non-test mode and remembers which reported placements are
     * ready for the rewarded and interstitial paths.
     */
    private void initializeUnityAds() {
        UnityMonetization.initialize(this, AppConstants.UNITY_GAME_ID, new IUnityMonetizationListener() {
            @Override

            public void onPlacementContentStateChange(@NonNull String placementId, @NonNull PlacementContent placementContent,
                                                      @NonNull UnityMonetization.PlacementContentState placementContentState, @NonNull UnityMonetization.PlacementContentState placementContentState1) {
            }

            @Override
            public void onPlacementContentReady(@NonNull String placementId, @NonNull PlacementContent placementContent) {

                // Any of these rewarded-style zone ids becomes the id that showVideoAd checks.
                switch (placementId) {
                    case "video":
                    case "rewardedVideoZone":
                    case "incentivizedZone":
                    case "singlePlacement":
                    case "mixedPlacement":
                        rewardedPlacementId = placementId;
                        if (placementContent instanceof ShowAdPlacementContent) {
                            ((ShowAdPlacementContent) placementContent).isRewarded();
                        }
                        break;
                    case "interstitial":
                        interstitialPlacementid = placementId;
                    default:
                        break;
                }

            }

            @Override
            public void onUnityServicesError(@NonNull UnityServices.UnityServicesError unityServicesError, @NonNull String s) {
                //failed to initialize unity services
            }
        }, false);
    }


    public void showUnityAd() {
    }

    private void openAppLovinAd() {

        Log.d(TAG, "openAppLovinAd: ");

    }

    private void initAppBrain() {
    }

    /**
     * Returns true when the finger moved at most the threshold on both axes. Example: down at
     * (100,100), up at (250,120) gives differences 150 and 20, a click; up at (350,120) gives 250,
     * a drag.
     */
    private boolean isAClick(float startX, float endX, float startY, float endY) {
        float differenceX = Math.abs(startX - endX);
        float differenceY = Math.abs(startY - endY);
        if (differenceX > CLICK_ACTION_THRESHOLD || differenceY > CLICK_ACTION_THRESHOLD) {
            return false;
        }
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        className = getLocalClassName();
        AdBlocker.init(this);
        ratingViewModel = ViewModelProviders.of(this).get(RatingViewModel.class);
        userViewModel = ViewModelProviders.of(this).get(UserViewModel.class);
        mUrl = getIntent().getStringExtra("gameUrl");
        if (!getIntent().getStringExtra("game_adFrequency").equals("0")) {
            game_adFrequency = Integer.parseInt(getIntent().getStringExtra("game_adFrequency"));
        }
        Log.d(TAG, "onCreate: " + game_adFrequency);
        if (getIntent().getStringExtra("gameOrientation") != null)
            mOrientation = getIntent().getStringExtra("gameOrientation");
        if (!getIntent().getStringExtra("gamePoints").equals("0"))
            gamePoints = Integer.parseInt(getIntent().getStringExtra("gamePoints"));
        lockOrientation(this);
        setContentView(R.layout.a_web_viewer);
        mFlAdHolder = findViewById(R.id.adPlaceHolder);
        adFrame = findViewById(R.id.adContainerPlay);
        timerConstraint = findViewById(R.id.timerConstraint);

        adProgress = findViewById(R.id.adProgress);
        adTimerTxt = findViewById(R.id.adTxtTimer);
        txtTap = findViewById(R.id.txtTap);

        connectivityReceiver = new ConnectivityReceiver();
        // Started before bindView; its callback runs later on the main thread, by which point
        // bindView has assigned timerView.
        fetchRemoteConfig();
        bindView();
        randomPoints = rand.nextInt(19) + 1;
        mPresenter = new GamePlayPresenter(this, this);
        mPresenter.load(mUrl);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Reads back the URL saved under EXTRA_URL.
        mUrl = savedInstanceState.getString(EXTRA_URL);
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Skipped when no URL was received, so the bundle then holds no EXTRA_URL entry.
        if (null != mUrl) {
            outState.putString(EXTRA_URL, mUrl);
        }
        super.onSaveInstanceState(outState);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        final DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        switch (event.getActionMasked()) {

            case MotionEvent.ACTION_DOWN:
                dX = view.getX() - event.getRawX();
                dY = view.getY() - event.getRawY();
                startX = event.getRawX();
                startY = event.getRawY();
                lastAction = MotionEvent.ACTION_DOWN;
                break;

            case MotionEvent.ACTION_MOVE:

                // The view's new position keeps the offset captured on ACTION_DOWN.
                float newX = event.getRawX() + dX;
                float newY = event.getRawY() + dY;

                // Don't allow the view past the edges of the screen
                if ((newX <= 0 || newX >= displayMetrics.widthPixels)
                        || (newY <= 0 || newY >= displayMetrics.heightPixels)) {
                    lastAction = MotionEvent.ACTION_MOVE;

                } else {
                    view.setX(newX);
                    view.setY(newY);
                    lastAction = MotionEvent.ACTION_MOVE;
                    break;
                }

                break;

            case MotionEvent.ACTION_UP:
                float endX = event.getRawX();
                float endY = event.getRawY();

                // Compared against the raw down position, not the view's position, so a long drag
                // that ends near its start still counts as a click.
                if (isAClick(startX, endX, startY, endY)) {

                    view.performClick();
                }
                break;

            default:
                return false;
        }

        return true;
    }


    private void showFancyGifDialog() {
        // Timer text like "12m 30s" yields 12 minutes; text without "m" keeps the previous points
        // value.
        String text = timerView.getFabTextString();
        if (text != null && text.contains("m"))
            points = Integer.parseInt(text.split("m")[0].trim());
        int totalPoints = points / 3;
        // The title shows finalGamePoints, which only the rewarded-ad callbacks set, so it reads 0
        // until one fires.
        gamePoints = randomPoints + initialPoints;
        final PromoDialog.PromoDialogBuilder builder = new PromoDialog.PromoDialogBuilder(this);
        builder.setTitle("You have earned " + finalGamePoints + " points till now");
        builder.setMessage("Do you want to play more to earn more or exit?");
        builder.setNegativeText("Exit");
        builder.setPositiveText("Play");
        builder.setNegativeColor("#FF9800");
        builder.setImageRes(R.drawable.exit);
        builder.setCancelable(true);
        // Play shows the timer text for 5 seconds, then collapses it again.
        builder.setPositiveCallback(new ActionCallback() {
            @Override
            public void onAction() {
                timerView.setFabTextVisibility(View.VISIBLE);
                new Handler().postDelayed(() -> timerView.setFabTextVisibility(View.GONE), 5000);
            }
        });
        builder.setNegativeCallback(new ActionCallback() {
            @Override
            public void onAction() {
                // Exit credits coins when any are due; otherwise it just finishes, which still
                // tries to show an interstitial.
                if (finalGamePoints > 0) {
                    addPoints();
                } else {
                    finish();
                }
            }
        });

        builder.build();
    }

    /**
     * Credits finalGamePoints to the stored user and finishes. The timer button is hidden first;
     * if its text is empty or lacks "m", nothing else happens and the activity stays open with the
     * button hidden.
     */
    private void addPoints() {
        final String timerText = timerView.getFabTextString();
        timerView.setVisibility(View.GONE);
        if (timerText != null && !timerText.isEmpty() && timerText.contains("m")) {
            points = Integer.parseInt(timerText.split("m")[0].trim());
            LiveData<User> liveUser = userViewModel.getUser(UserViewModel.getUserId());
            // Observes until a non-null user arrives, then removes itself so the coins are added
            // once even though setUser may emit the record again.
            liveUser.observe(GamePlayActivity.this, new Observer<User>() {
                @Override
                public void onChanged(User user) {
                    if (user != null) {
                        String gameId = getIntent().getStringExtra("gameId");
                        // Example: "12m 30s" gives 12 * 60 plus the digits after "m", 30, so 750
                        // seconds.
                        int seconds = (Integer.parseInt(timerText.split("m")[0].trim()) * 60) + Integer.parseInt(timerText.split("m")[1].replaceAll("[^0-9]", "").trim());
                        AnalyticsLogger.logGameSession(gameId, seconds, count, gamePoints);
                        long total = user.getTotalCoins();
                        int points = GamePlayActivity.this.points / 3;
                        total = total + finalGamePoints;
                        // A game-play count and event are only recorded for sessions of 5 minutes
                        // or more.
                        if (GamePlayActivity.this.points >= 5) {
                            user.setGamePlayCount(user.getGamePlayCount() + 1);
                            AnalyticsLogger.logGamePlayed(GamePlayActivity.this, className, AppConstants.PLAY_EVENT, user);
                        }
                        user.setTotalCoins(total);

                        userViewModel.setUser(user, UserViewModel.getUserId());
                        liveUser.removeObserver(this);
                        finish();

                        FancyToast.makeText(GamePlayActivity.this, finalGamePoints + " coins added successfully to your wallet", FancyToast.LENGTH_LONG, FancyToast.SUCCESS, false).show();
                    }
                }
            });
        }
    }

    /**
     * Loads a Facebook rewarded video and shows it as soon as it loads, pausing the game
     * meanwhile. finalGamePoints becomes 30 on load or on error and 50 once the video plays to the
     * end; the game resumes on error or when the video closes.
     */
    void openFbRewarded() {
        rewardedVideoAd = new RewardedVideoAd(this, getResources().getString(R.string.rewarded_ad_id));
        RewardedVideoAdListener rewardedVideoAdListener = new RewardedVideoAdListener() {
            @Override
            public void onError(Ad ad, AdError error) {
                // Rewarded video ad failed to load
                Log.d(TAG, "onError: FB Rewarded" + error.getErrorMessage());
                resumeGame();
                finalGamePoints = 30;
            }

            @Override
            public void onAdLoaded(Ad ad) {

                // Rewarded video ad is loaded and ready to be displayed
                Log.d(TAG, "onAdLoaded: FB rewarded");
                pauseGame();
                if (rewardedVideoAd != null && rewardedVideoAd.isAdLoaded()) {
                    rewardedVideoAd.show();
                    finalGamePoints = 30;
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Rewarded video ad clicked
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Rewarded Video ad impression - the event will fire when the
                // video starts playing
            }

            @Override
            public void onRewardedVideoCompleted() {
                // Rewarded Video View Complete - the video has been played to the end.
                finalGamePoints = 50;
            }

            @Override
            public void onRewardedVideoClosed() {
                resumeGame();
            }
        };

        rewardedVideoAd.loadAd(
                rewardedVideoAd.buildLoadAdConfig()
                        .withAdListener(rewardedVideoAdListener)
                        .build());
    }

    /**
     * Loads and shows a Facebook rewarded video without pausing the game; a completed view only
     * increments count.
     */
    public void showFacebookAd() {
        rewardedVideoAd = new RewardedVideoAd(this, getResources().getString(R.string.rewarded_ad_id));
        RewardedVideoAdListener rewardedVideoAdListener = new RewardedVideoAdListener() {
            @Override
            public void onError(Ad ad, AdError error) {
                // Rewarded video ad failed to load
            }

            @Override
            public void onAdLoaded(Ad ad) {

                // Rewarded video ad is loaded and ready to be displayed
                if (rewardedVideoAd != null && rewardedVideoAd.isAdLoaded()) {
                    rewardedVideoAd.show();
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Rewarded video ad clicked
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Rewarded Video ad impression - the event will fire when the
                // video starts playing
            }

            @Override
            public void onRewardedVideoCompleted() {
                count++;
                // Rewarded Video View Complete - the video has been played to the end.
            }

            @Override
            public void onRewardedVideoClosed() {
                // The Rewarded Video ad was closed
            }
        };

        rewardedVideoAd.loadAd(
                rewardedVideoAd.buildLoadAdConfig()
                        .withAdListener(rewardedVideoAdListener)
                        .build());
    }

    /**
     * Shows the Unity rewarded placement only when it is ready and of type SHOW_AD; otherwise it
     * does nothing.
     */
    private void showVideoAd() {
        if (UnityMonetization.isReady(rewardedPlacementId)) {
            PlacementContent placementContent = UnityMonetization.getPlacementContent(rewardedPlacementId);
            if (placementContent.getType().equalsIgnoreCase("SHOW_AD")) {
                ((ShowAdPlacementContent) placementContent).show(this, new IShowAdListener() {
                    @Override
                    public void onAdStarted(@NonNull String s) {
                    }

                    @Override
                    public void onAdFinished(String placementId, UnityAds.FinishState finishState) {
                        if (finishState == UnityAds.FinishState.COMPLETED) {
                            if (placementId.equals(rewardedPlacementId)) {
                                // no reward is granted here
                            }
                        }
                    }
                });
            }
        }

    }

    /**
     * Shows the Unity interstitial when ready; otherwise hands over to StartApp's back-press
     * handling.
     */
    private void showUnityInterstitialAd() {
        if (UnityMonetization.isReady(interstitialPlacementid)) {
            PlacementContent placementContent = UnityMonetization.getPlacementContent(interstitialPlacementid);
            if (placementContent.getType().equalsIgnoreCase("SHOW_AD")) {
                ((ShowAdPlacementContent) placementContent).show(this, new IShowAdListener() {
                    @Override
                    public void onAdStarted(@NonNull String s) {
                    }

                    @Override
                    public void onAdFinished(String placementId, UnityAds.FinishState finishState) {
                    }
                });
            }
        } else {
            StartAppAd.onBackPressed(GamePlayActivity.this);
        }

    }

    /**
     * Hides the tap hint and, after a fixed 40 seconds, loads the Facebook rewarded ad. Any
     * earlier countdown is cancelled first, so a page finishing again restarts the wait instead of
     * stacking a second ad. Example factor: a random time of 40 gives 100 / 40 = 2.5.
     */
    private void startAdProgress() {
        Log.d(TAG, "startAdProgress: ");
        txtTap.setVisibility(View.INVISIBLE);
        int time = rand.nextInt(15) + 30;
        adProgress.setMax(100);
        countDownFactor = 100f / (time);
        Log.d(TAG, "Factor: " + countDownFactor);
        if (countDownTimer != null)
            countDownTimer.cancel();
        countDownTimer = new CountDownTimer(40000, 1000) {
            @Override
            public void onTick(long l) {
            }

            @Override
            public void onFinish() {

                openFbRewarded();

            }
        }.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        pauseGame();
        unregisterReceiver(connectivityReceiver);
    }

    @Override
    protected void onResume() {
        // Registers for CONNECTIVITY_CHANGE broadcasts and sets this activity as the application's
        // callback each time the activity comes to the front.
        super.onResume();
        resumeGame();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(connectivityReceiver, intentFilter);
        MyApplication.getInstance().setCallback(this);
    }


    /**
     * Must run before setContentView so the layout is created in the chosen orientation.
     */
    private void lockOrientation(@NonNull AppCompatActivity appCompatActivity) {
        switch (mOrientation) {
            case LANDSCAPE:
                appCompatActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
            case PORTRAIT:
                appCompatActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
            default:
                appCompatActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
    }

    /**
     * Reports whether a package with the given name is installed, using whether the package
     * manager finds its info.
     */
    private boolean appInstalledOrNot(String uri) {
        PackageManager pm = getPackageManager();
        boolean app_installed = false;
        try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    @Override
    public void close() {
        finish();
    }

    @Override
    public void finish() {
        Log.d("LOL", "finsih");
        if (mInterstitialAdFb.isAdLoaded() && !mInterstitialAdFb.isAdInvalidated()) {
            mInterstitialAdFb.show();
        } else {
            showUnityInterstitialAd();
        }

        if (mTimerWatch != null) {
            mTimerWatch.stop();
            Log.e("Timer Reset", "---->");
        }
        this.overridePendingTransition(R.anim.open_scale, R.anim.close_translate);
        super.finish();
    }

    @Override
    public AssetManager getAssets() {
        return getResources().getAssets();
    }

    public void hideProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.getVisibility() == View.VISIBLE) {
            mProgressDialog.setVisibility(View.GONE);
        }
    }

    @Override
    public void loadUrl(String url) {
        mWebView.loadUrl(url);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }


    @Override
    public void onBackPressed() {
        showFancyGifDialog();

    }

    @Override
    protected void onDestroy() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (rewardedVideoAd != null) {
            rewardedVideoAd.destroy();
        }
        if (adView != null) {
            adView.destroy();
        }
        if (mInterstitialAdFb != null) {
            mInterstitialAdFb.destroy();
        }
        if (null != mWebView) {
            mWebView.destroy();
            mWebView = null;
        }

        super.onDestroy();
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        Log.e("Ntwk ", "Status Changed to " + isConnected);
        if (isConnected) {
            Fragment prev = getSupportFragmentManager().findFragmentByTag("alert_dialog");
            if (prev != null) {
                DialogFragment df = (DialogFragment) prev;
                df.dismiss();
            }
            mWebView.onResume();

        } else if (!isConnected) {
            mWebView.onPause();
            Log.e("INTERNET_STATUS", "DISCONNECTED");
            FragmentManager fm = getSupportFragmentManager();
            DialogFragment alertDialog = new NoInternetDialog();
            alertDialog.setCancelable(false);
            alertDialog.show(fm, "alert_dialog");
        }
    }

    /**
     * Coins credited on exit: 0 until a rewarded ad loads or fails, 30 after that, 50 after a
     * fully watched video.
     */
    int finalGamePoints = 0;


    /**
     * Creates and loads the Facebook interstitial so finish can show it if it is loaded and not
     * invalidated; its callbacks take no action.
     */
    private void openFbInterstitial(boolean isRewarded) {

        mInterstitialAdFb = new InterstitialAd(this, getString(R.string.gameplay_ad_id));
        // Create listeners for the Interstitial Ad
        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial ad displayed callback
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Interstitial ad failed to load
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Interstitial ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Interstitial ad impression logged callback
            }
        };
        mInterstitialAdFb.loadAd(
                mInterstitialAdFb
                        .buildLoadAdConfig()
                        .withAdListener(interstitialAdListener)
                        .build());

    }

    /**
     * Acts only while the timer is running, so the WebView's pause and the timer's pause always
     * happen together and there is no pause before the timer exists.
     */
    private void pauseGame() {
        if (mWebView != null) {
            if (mTimerWatch != null && mTimerWatch.getState() == CountdownTimer.TimerState.RUNNING) {
                mTimerWatch.pause();
                mWebView.onPause();
                mWebView.pauseTimers();
            }
        }
    }

    /**
     * Acts only on a paused timer, so it undoes exactly what pauseGame did and does nothing when
     * the game was never paused.
     */
    private void resumeGame() {
        if (mWebView != null) {
            if (mTimerWatch != null && mTimerWatch.getState() == CountdownTimer.TimerState.PAUSED) {
                mTimerWatch.resume();
                mWebView.onResume();
                mWebView.resumeTimers();
            }
        }
    }


    /**
     * Adds the banner to its layout only once it has loaded; on error the layout is hidden so it
     * takes no space.
     */
    private void openFbBanner() {
        final LinearLayout bannerLayout = findViewById(R.id.banner_ad_game_play_activity);
        // Instantiate an AdView view
        adView = new AdView(this, getString(R.string.banner_ad_id), AdSize.BANNER_HEIGHT_50);

        // Request an ad
        AdListener adListener = new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                bannerLayout.setVisibility(View.GONE);

            }

            @Override
            public void onAdLoaded(Ad ad) {

                // Ad loaded callback
                bannerLayout.addView(adView);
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

        adView.loadAd(adView.buildLoadAdConfig().withAdListener(adListener).build());


    }


    public void showStartappAd() {

    }


    /**
     * Looks up the loading animation on first use and reuses it afterwards.
     */
    public void showProgressDialog() {
        if (mProgressDialog == null) {
            mProgressDialog = (LottieAnimationView) findViewById(R.id.progressBar);
        }
        mProgressDialog.setVisibility(View.VISIBLE);
    }

    /**
     * Sends page console output to the log; returning true marks each message as handled.
     */
    public class GameChromeClient extends WebChromeClient {
        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            Log.d("WebConsole", consoleMessage.message() + " -- From line " + consoleMessage.lineNumber() + " of " + consoleMessage.sourceId());
            return true;
        }
    }

    public class GameWebViewClient extends WebViewClient {
        /**
         * Remembers per URL whether AdBlocker blocked it, so each URL is checked once for the life
         * of this client.
         */
        private Map<String, Boolean> blockCache = new HashMap<>();

        @Override
        public void onPageFinished(WebView view, String url) {
            hideProgressDialog();
            pageFinished = true;
            startAdProgress();
            if (mTimerWatch != null) {
                mTimerWatch.start(view);
            }
            if (chance20oftrue)
                initApplovin();
            else {
                initializeUnityAds();
            }
            initAppBrain();
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            boolean blocked;
            if (!blockCache.containsKey(url)) {
                blocked = AdBlocker.isBlocked(url);
                blockCache.put(url, blocked);
            } else {
                blocked = blockCache.get(url);
            }
            // A blocked URL gets AdBlocker's empty response instead of being fetched.
            return blocked ? AdBlocker.blockedResponse() : super.shouldInterceptRequest(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Checked first, so an MP4 link opens externally whatever its host.
            if (url.endsWith(".mp4")) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setDataAndType(Uri.parse(url), "video/*");
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                view.getContext().startActivity(i);
                return true;
            } else if (url.startsWith("tel:") || url.startsWith("sms:") || url.startsWith("smsto:") || url.startsWith("mms:") || url.startsWith("mmsto:")) {
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                view.getContext().startActivity(i);
                return true;
            } else if (!url.contains("famobi.com") && !url.contains("gamepix.com")) {
                return true;
            }
            return false;
        }
    }
}
