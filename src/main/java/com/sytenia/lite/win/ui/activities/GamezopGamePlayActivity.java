/*
 * Runs a web game full screen in a WebView, times the session with a draggable on-screen timer,
 * shows rewarded and interstitial ads from several networks, and credits coins to the stored user
 * on exit. onCreate reads the game URL, orientation, ad frequency and points from the intent,
 * fetches remote config, binds the views, then asks the presenter to load the URL; loadUrl, from
 * the presenter's view interface, puts a URL into the WebView. The session timer starts only after
 * both the config fetch and a page load have happened, whichever comes last. When a page finishes,
 * a 40 second countdown opens a rewarded ad whose outcome sets finalGamePoints, the amount later
 * credited. Back, or a tap on the collapsed timer, opens an exit dialog, and finish tries an
 * interstitial ad before closing.
 */
package com.sytenia.lite.win.ui.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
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
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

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
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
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
import com.sytenia.lite.win.util.AnalyticsLogger;
import com.sytenia.lite.win.util.ActionCallback;
import com.sytenia.lite.win.util.AppConfig;
import com.sytenia.lite.win.util.AppConstants;
import com.sytenia.lite.win.util.ConnectivityReceiver;
import com.sytenia.lite.win.util.CountdownTimer;
import com.sytenia.lite.win.util.TimerHost;
import com.sytenia.lite.win.viewmodels.RatingViewModel;
import com.sytenia.lite.win.viewmodels.UserViewModel;

import java.util.Locale;
import java.util.Random;

/**
 * Serves as the presenter's view, the connectivity listener, the touch listener for the draggable
 * timer and a TimerHost, so each of those callbacks lands in this activity.
 */
public class GamezopGamePlayActivity extends AppCompatActivity implements GamePlayPresenter.GamePlayView, ConnectivityReceiver.ConnectivityListener, View.OnTouchListener, TimerHost {
    private static final String LANDSCAPE = "Landscape";
    private static final String PORTRAIT = "Portrait";
    /**
     * Key used only in the saved-state bundle; the intent carries the URL under "gameUrl" instead.
     */
    public static final String EXTRA_URL = "url";
    public static final String TAG = GamePlayActivity.class.getSimpleName();
    private LottieAnimationView mProgressDialog;
    private WebView mWebView;
    private GamePlayPresenter mPresenter;
    private String mUrl;
    /**
     * Stays empty unless the intent carries "gameOrientation"; lockOrientation maps an empty or
     * unknown value to an unspecified orientation.
     */
    private String mOrientation = "";
    private MutativeFab timerView;
    /**
     * Null until the remote config callback builds it, so every use checks for null first.
     */
    private CountdownTimer mTimerWatch;
    private FrameLayout mFlAdHolder, adFrame;
    /**
     * Whole minutes parsed from the timer label, the text before the "m".
     */
    private int points = 0;
    /**
     * Replaced by the intent's "gamePoints" unless that extra is "0"; showFancyGifDialog later
     * overwrites it with initialPoints + randomPoints.
     */
    private int gamePoints = 50;
    /**
     * Largest finger travel, in pixels on either axis, that isAClick still treats as a tap.
     */
    private int CLICK_ACTION_THRESHOLD = 200;
    /**
     * Defaults passed to CountdownTimer when the intent and remote config give no other value.
     */
    long adFrequency = 100;
    long adsChange = 1800;
    long maxPoints = 420;
    private AdView adView;
    private ConnectivityReceiver connectivityReceiver;
    private Boolean testMode = false;
    private InterstitialAd mInterstitialAdFb;
    private String interstitialPlacementid = "interstitial";
    private String rewardedPlacementId = "rewardedVideo";
    private String className;
    AppConfig remoteConfig;
    /**
     * Stays 0 when the intent's "game_adFrequency" is "0", which keeps adFrequency at its default.
     */
    int game_adFrequency;
    ConstraintLayout timerConstraint;
    /**
     * Offset from the finger's raw screen position to the view's position, taken on ACTION_DOWN so
     * the view does not jump to the finger while dragged.
     */
    float dX, dY;
    private float startX;
    private float startY;
    int lastAction;
    int count = 0;
    /**
     * randomPoints is 1 to 19, so the gamePoints set in showFancyGifDialog runs from 2 to 20.
     */
    int initialPoints = 1;
    int rangedPoints = 0;
    int randomPoints;
    Random rand = new Random();
    /**
     * Chosen once in bindView and read in onPageFinished to choose which ad setup runs.
     */
    boolean chance20oftrue = true;
    /**
     * Lets the config callback know a page already loaded, so it can start the timer itself.
     */
    boolean pageFinished = false;
    int finalGamePoints = 0;
    private RewardedVideoAd rewardedVideoAd;

    ProgressBar adProgress;
    TextView adTimerTxt,txtTap;
    /**
     * The 40 second countdown that ends in a rewarded ad; kept in a field so a repeat page load or
     * onDestroy can cancel it.
     */
    CountDownTimer countDownTimer;
    RatingViewModel ratingViewModel;
    float countDownFactor;

    private UserViewModel userViewModel;

    /**
     * Looks up the WebView and timer, sets up the WebView, and wires the timer's touch and click
     * handling. timerConstraint must already be found, as in onCreate, or the first line after the
     * lookups throws.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void bindView() {
        // nextInt(5) gives 0 to 4, so this is true for one value in five.
        chance20oftrue = rand.nextInt(5) < 1;
        mWebView = (WebView) findViewById(R.id.a_web_viewer_wv);
        timerView = (MutativeFab) findViewById(R.id.timer);
        // The container and the timer both use onTouch, so either can be dragged.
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
        mWebView.setWebChromeClient(new GamePlayChromeClient());
        mWebView.setWebViewClient(new GamePlayWebViewClient());
        timerView.setOnTouchListener(this);
        // Clicks reach here through performClick in onTouch, since onTouch consumes the raw touch
        // events.
        timerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While the label is hidden, a tap opens the exit dialog.
                // Otherwise the tap only hides the label.
                if (timerView.getFabTextVisibility() == View.GONE) {
                    showFancyGifDialog();
                } else {
                    timerView.setFabTextVisibility(View.GONE);
                }

            }
        });
    }

    /**
     * Fetches remote config with a one hour minimum fetch interval, copies the values into an
     * AppConfig, then derives the ad timing and builds the session timer. The fetch is
     * asynchronous, so everything that depends on it runs inside the completion listener.
     */
    private void fetchRemoteConfig() {
        FirebaseRemoteConfig remoteConfigr = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(3600)
                .build();
        remoteConfigr.setConfigSettings(configSettings);
        remoteConfig = new AppConfig();
        remoteConfigr.setDefaultsAsync(R.xml.remote_config_defaults);
        // The listener runs on success and on failure alike; the config getters then return
        // whatever values are active, including the XML defaults set above.
        remoteConfigr.fetchAndActivate().addOnCompleteListener(new OnCompleteListener<Boolean>() {
            @Override
            public void onComplete(@NonNull Task<Boolean> task) {
                remoteConfig.setFetchTimeout(remoteConfigr.getLong("minRedemptionBalance"));
                remoteConfig.setSpareLimit(remoteConfigr.getLong("adFrequency"));
                remoteConfig.setPauseTime(remoteConfigr.getLong("shareCoinsValue"));
                remoteConfig.setRewardInterval(remoteConfigr.getLong("ads_change"));
                remoteConfig.setEnabled(remoteConfigr.getBoolean("storeLiveStatus"));
                remoteConfig.setDebugMode(remoteConfigr.getBoolean("showShareCampaign"));
                remoteConfig.setSpareText(remoteConfigr.getString("lastCriticalAppVersion"));

                remoteConfig.setStoreUrl(remoteConfigr.getString("appLink"));
                remoteConfig.setFooterText(remoteConfigr.getString("redeemWalletImage"));
                remoteConfig.setVersionName(remoteConfigr.getString("lastCriticalNewAppVersion"));
                remoteConfig.setNoticeTitle(remoteConfigr.getString("redeemWalletHeading"));
                remoteConfig.setLimitMessage(remoteConfigr.getString("redeemWalletText"));
                remoteConfig.setLimitTomorrowMessage(remoteConfigr.getString("redeemWalletWarning"));
                remoteConfig.setTagline(remoteConfigr.getString("shareCampaignHeading"));
                remoteConfig.setReferralMessage(remoteConfigr.getString("shareCampaignText"));
                remoteConfig.setExtraMessage(remoteConfigr.getString("shareCampaignImage"));
                remoteConfig.setShown(remoteConfigr.getBoolean("showUnityAds"));
                remoteConfig.setSpareAmount(remoteConfigr.getLong("mIntegralCountDown"));
                remoteConfig.setSpareToggle(remoteConfigr.getBoolean("showMintegralNative"));
                // With the default gamePoints of 50 and an interval of 1800, this is 50 * 1800 /
                // 60 / 3 = 500, using integer division at each step. An interval of 0 gives 0.
                maxPoints = gamePoints * remoteConfig.getRewardInterval() / 60 / 3;
                // When the intent's "game_adFrequency" was "0", game_adFrequency is still 0, and
                // the default of 100 stays.
                if (game_adFrequency != 0)
                    adFrequency = game_adFrequency;
                // An interval of 0 keeps adsChange at its default of 1800.
                if (remoteConfig.getRewardInterval() != 0) {
                    adsChange = remoteConfig.getRewardInterval();
                }
                // Each completed fetch replaces the timer. timerView must already be set by
                // bindView, which onCreate calls right after fetchRemoteConfig.
                mTimerWatch = new CountdownTimer(GamezopGamePlayActivity.this, timerView, 1000, adFrequency, adsChange);
                // A page that finished loading before this callback starts the timer here.
                if (pageFinished)
                    mTimerWatch.start(mWebView);

            }
        });

    }

    /**
     * Handles page loads for the game WebView: ends the loading animation, starts the timers and
     * ad setup, and decides which URLs the WebView may follow.
     */
    public class GamePlayWebViewClient extends WebViewClient {

        public GamePlayWebViewClient() {
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            hideProgressDialog();
            pageFinished = true;
            // onPageFinished can fire more than once for one WebView. Each call starts the 40
            // second countdown afresh and calls start on the timer again.
            startAdProgress();
            if (mTimerWatch != null) {
                // If the config callback has not yet run, mTimerWatch is null and that callback
                // starts the timer instead, because pageFinished is now true.
                mTimerWatch.start(view);
            }


            // Runs on every finished page, so a page that finishes twice runs this setup twice.
            if (chance20oftrue) {
                initApplovin();
            } else {
                initializeUnityAds();
            }
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
        }

        // Videos and phone/message links open outside; only famobi and gamepix pages load in the web view
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The video check comes first, so an .mp4 on an allowed host still opens in an outside
            // player.
            if (url.endsWith(".mp4")) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse(url), "video/*");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                view.getContext().startActivity(intent);
                return true;
            } else if (url.startsWith("tel:") || url.startsWith("sms:") || url.startsWith("smsto:") || url.startsWith("mms:") || url.startsWith("mmsto:")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                view.getContext().startActivity(intent);
                return true;
            } else if (isHostOf(url, "famobi.com") || isHostOf(url, "gamepix.com")) {
                return false;
            }
            return true;

        }

        private boolean isHostOf(String url, String domain) {
            String host = Uri.parse(url).getHost();
            if (host == null) {
                return false;
            }
            host = host.toLowerCase(Locale.ROOT);
            return host.equals(domain) || host.endsWith("." + domain);
        }

    }

    @Override
    public AssetManager getAssets() {
        return getResources().getAssets();

    }

    /**
     * Sends page console output to the debug log and returns true, which marks each message as
     * handled.
     */
    public class GamePlayChromeClient extends WebChromeClient {
        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            String message = consoleMessage.message();
            Log.d("RobinTest", message + " -- From line " + consoleMessage.lineNumber() + " of " + consoleMessage.sourceId());
            return true;
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, or requestWindowFeature throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        className = getLocalClassName();
        ratingViewModel = ViewModelProviders.of(this).get(RatingViewModel.class);
        userViewModel = ViewModelProviders.of(this).get(UserViewModel.class);
        // The numeric extras are read as strings and parsed with Integer.parseInt, so they must
        // hold plain integers; "0" keeps the field's default.
        mUrl = getIntent().getStringExtra("gameUrl");
        if (!getIntent().getStringExtra("game_adFrequency").equals("0")) {
            game_adFrequency = Integer.parseInt(getIntent().getStringExtra("game_adFrequency"));

        }
        Log.d(TAG, "onCreate: " + game_adFrequency);
        if (getIntent().getStringExtra("gameOrientation") != null) {
            mOrientation = getIntent().getStringExtra("gameOrientation");
        }
        if (!getIntent().getStringExtra("gamePoints").equals("0")) {
            gamePoints = Integer.parseInt(getIntent().getStringExtra("gamePoints"));
        }
        // Runs after mOrientation is read from the intent and before the layout is set.
        lockOrientation(this);
        setContentView(R.layout.a_web_viewer);
        mFlAdHolder = (FrameLayout) findViewById(R.id.adPlaceHolder);
        adFrame = (FrameLayout) findViewById(R.id.adContainerPlay);
        // Looked up before bindView, which sets its touch listener.
        timerConstraint = (ConstraintLayout) findViewById(R.id.timerConstraint);
        adProgress = findViewById(R.id.adProgress);
        adTimerTxt = findViewById(R.id.adTxtTimer);
        txtTap=findViewById(R.id.txtTap);
        connectivityReceiver = new ConnectivityReceiver();
        // Starts the asynchronous config fetch before bindView; the callback reads timerView,
        // which bindView assigns.
        fetchRemoteConfig();
        bindView();
        randomPoints = rand.nextInt(19) + 1;
        mPresenter = new GamePlayPresenter(this, this);
        mPresenter.load(mUrl);

    }

    /**
     * Matches the extra case-sensitively against "Landscape" and "Portrait"; any other value
     * leaves the orientation unspecified.
     */
    private void lockOrientation(@NonNull final AppCompatActivity activity) {
        final int orientation;
        switch (mOrientation) {
            case LANDSCAPE:
                orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                break;

            case PORTRAIT:
                orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                break;

            default:
                orientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
                break;
        }

        activity.setRequestedOrientation(orientation);
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops the countdown from opening a rewarded ad after the activity is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (rewardedVideoAd != null) {
            // Only the latest rewarded ad is held in the field, so only that one is destroyed
            // here.
            rewardedVideoAd.destroy();
        }
        if (adView != null) {
            adView.destroy();
        }

        if (mInterstitialAdFb != null) {
            mInterstitialAdFb.destroy();
        }
        if (mWebView != null) {
            mWebView.destroy();
            // Clearing the field makes the null checks in resumeGame and pauseGame skip after
            // destroy.
            mWebView = null;
        }


        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumeGame();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registered in onResume and unregistered in onPause, so each registration has exactly one
        // matching unregister.
        registerReceiver(connectivityReceiver, intentFilter);
        MyApplication.getInstance().setCallback(this);

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the timer and the WebView only if the timer is running.
        pauseGame();
        unregisterReceiver(connectivityReceiver);
    }

    @Override
    public void onBackPressed() {
        // Back never closes directly; the exit dialog decides.
        showFancyGifDialog();
    }

    /**
     * Shows an interstitial on the way out, trying the preloaded one first and otherwise the Unity
     * placement, which in turn falls back to StartApp. It then stops the session timer and closes
     * with a custom transition.
     */
    @Override
    public void finish() {
        Log.d("LOL", "finsih");


        // Shown only if the ad is loaded and not invalidated; otherwise the Unity path runs.
        if (mInterstitialAdFb != null && mInterstitialAdFb.isAdLoaded() && !mInterstitialAdFb.isAdInvalidated()) {
            mInterstitialAdFb.show();

        } else {

            showUnityInterstitialAd();

        }
        if (mTimerWatch != null) {
            mTimerWatch.stop();
            Log.e("Timer Reset", "---->");
        }
        overridePendingTransition(R.anim.open_scale, R.anim.close_translate);
        super.finish();
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        if (null != mUrl) outState.putString(EXTRA_URL, mUrl);

        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(final Bundle savedInstanceState) {
        // Only the URL is restored; onCreate still reads the rest from the intent.
        mUrl = savedInstanceState.getString(EXTRA_URL);
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Finds the Lottie view once, on first use, then reuses it.
     */
    public void showProgressDialog() {
        if (null == mProgressDialog) {
            mProgressDialog = (LottieAnimationView) findViewById(R.id.progressBar);
        }

        mProgressDialog.setVisibility(View.VISIBLE);
    }

    public void hideProgressDialog() {
        // Does nothing if the progress view was never shown.
        if (null != mProgressDialog && mProgressDialog.getVisibility() == View.VISIBLE) {
            mProgressDialog.setVisibility(View.GONE);
        }
    }

    @Override
    public void loadUrl(String url) {
        mWebView.loadUrl(url);
    }


    @Override
    public void close() {
        finish();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Pauses the WebView and shows a non-cancelable dialog when the connection drops. On reconnect
     * it dismisses that dialog, found by its "alert_dialog" tag, and resumes the WebView. The
     * session timer is not touched here.
     */
    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        Log.e("Ntwk ", "Status Changed to " + isConnected);


        if (isConnected) {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag("alert_dialog");
            if (fragment != null) {
                DialogFragment dialogFragment = (DialogFragment) fragment;
                dialogFragment.dismiss();
            }
            // Runs on every connected event, whether or not a dialog was showing.
            mWebView.onResume();
        } else if (!isConnected) {
            mWebView.onPause();
            Log.e("INTERNET_STATUS", "DISCONNECTED");

            FragmentManager ft = getSupportFragmentManager();
            DialogFragment newFragment = new NoInternetDialog();
            newFragment.setCancelable(false);
            newFragment.show(ft, "alert_dialog");
        }
    }

    /**
     * Credits finalGamePoints to the stored user and closes the activity. The label is expected to
     * read minutes, an "m", then seconds. For example, "3m 20s" gives points = 3 and a logged
     * session time of 3 * 60 + 20 = 200 seconds. A null, empty or m-less label credits nothing and
     * leaves the activity open.
     */
    private void addPoints() {
        String timer = timerView.getFabTextString();
        // The timer is hidden before the user data arrives.
        timerView.setVisibility(View.GONE);
        if (timer != null) {
            if (!timer.isEmpty()) {
                if (timer.contains("m")) {
                    points = Integer.parseInt(timer.split("m")[0].trim());
                    LiveData<User> liveUser = userViewModel.getUser(UserViewModel.getUserId());
                    // The observer acts on the first non-null user, then removes itself, so the
                    // coins are written once even though saving the user may emit the LiveData
                    // again.
                    liveUser.observe(this, new Observer<User>() {
                        @Override
                        public void onChanged(com.sytenia.lite.win.entities.User user) {
                            if (user != null) {
                                String gameId = getIntent().getStringExtra("gameId");
                                String timeMin = timer.split("m")[0].trim();
                                String timeSec = timer.split("m")[1].replaceAll("[^0-9]", "").trim();
                                int time = (Integer.parseInt(timeMin) * 60 + Integer.parseInt(timeSec));
                                // count is the number of rewarded videos watched to the end in
                                // showFacebookAd.
                                AnalyticsLogger.logGameSession(gameId, time, count, gamePoints);

                                long currentCoins = user.getTotalCoins();


                                int adPoints = points / 3;
                                long totalCurrentCoins = currentCoins + finalGamePoints;
                                // The play count goes up only for sessions of at least five whole
                                // minutes; the coins are added either way.
                                if (points >= 5) {
                                    user.setGamePlayCount(user.getGamePlayCount() + 1);
                                    AnalyticsLogger.logReward(GamezopGamePlayActivity.this, className, AppConstants.GAME_REWARD, user);
                                }
                                user.setTotalCoins(totalCurrentCoins);
                                userViewModel.setUser(user, UserViewModel.getUserId());
                                liveUser.removeObserver(this);
                                // finish runs before the toast, which uses the activity context
                                // and still shows.
                                finish();
                                FancyToast.makeText(GamezopGamePlayActivity.this, finalGamePoints + " coins added successfully to your wallet", Toast.LENGTH_LONG, FancyToast.SUCCESS, false).show();
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Hides the tap hint and starts a fresh 40 second countdown that opens a rewarded ad when it
     * ends. range is 30 to 44, so countDownFactor runs from about 2.27 to 3.33; range 40 gives
     * 2.5.
     */
    private void startAdProgress() {
        Log.d(TAG, "startAdProgress: ");
        txtTap.setVisibility(View.INVISIBLE);
        int total = 40 * 1000;

        int range = rand.nextInt(15) + 30;
        adProgress.setMax(100);
        countDownFactor = 100f / range;
        Log.d(TAG, "Factor: "+countDownFactor);
        // Cancelling first keeps only one countdown alive when a page finishes more than once.
        if (countDownTimer != null)
            countDownTimer.cancel();
        countDownTimer = new CountDownTimer(total, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                openFbRewarded();
            }
        };
        countDownTimer.start();

    }

    /**
     * Resumes only from the PAUSED state, so calling it on a stopped or running timer changes
     * nothing.
     */
    private void resumeGame() {
        if (mWebView != null && (null != mTimerWatch && mTimerWatch.getState() == CountdownTimer.TimerState.PAUSED)) {
            mTimerWatch.resume();
            mWebView.onResume();
            mWebView.resumeTimers();
        }
    }

    /**
     * Pauses only from the RUNNING state. Paired with resumeGame, this keeps the WebView and timer
     * in step across onPause, onResume and rewarded ads.
     */
    private void pauseGame() {
        if (mWebView != null && (null != mTimerWatch && mTimerWatch.getState() == CountdownTimer.TimerState.RUNNING)) {
            mTimerWatch.pause();
            mWebView.onPause();
            mWebView.pauseTimers();
        }
    }

    // Drags the view inside the screen; a short tap counts as a click
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Bounds come from the full display metrics, not from the parent view.
        DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
        int width = displaymetrics.widthPixels;
        int height = displaymetrics.heightPixels;

        float newX;
        float newY;

        float mActualX;
        float mActualY;

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dX = v.getX() - event.getRawX();
                dY = v.getY() - event.getRawY();
                startX = event.getRawX();
                startY = event.getRawY();
                lastAction = MotionEvent.ACTION_DOWN;
                break;

            case MotionEvent.ACTION_MOVE:


                newX = event.getRawX() + dX;
                newY = event.getRawY() + dY;

                // Only the view's top-left corner is tested, and it must stay strictly inside the
                // screen. A move past an edge is ignored rather than clamped, so the view stops
                // where it last fit.
                if (newX > 0
                        && newX < width
                        && newY > 0
                        && newY < height) {
                    v.setX(newX);
                    v.setY(newY);
                    lastAction = MotionEvent.ACTION_MOVE;
                } else {
                    lastAction = MotionEvent.ACTION_MOVE;
                }

                break;

            case MotionEvent.ACTION_UP:
                mActualX = event.getRawX();
                mActualY = event.getRawY();
                // A click needs both axes within 200 pixels. For example, a finger going from
                // (100, 100) to (150, 120) counts as a tap, while one going to (350, 100) moves
                // 250 pixels and counts as a drag.
                if (isAClick(startX, mActualX, startY, mActualY)) {
                    v.performClick();
                }
                break;
            default:
                // Other actions, such as cancel, are returned unconsumed.
                return false;
        }

        return true;
    }

    /**
     * Returns true when neither axis moved more than CLICK_ACTION_THRESHOLD; a move of exactly 200
     * still counts as a click.
     */
    private boolean isAClick(float startX, float endX, float startY, float endY) {
        float differenceX = Math.abs(startX - endX);
        float differenceY = Math.abs(startY - endY);
        return !(differenceX > CLICK_ACTION_THRESHOLD || differenceY > CLICK_ACTION_THRESHOLD);
    }

    /**
     * Loads a rewarded video and shows it as soon as it loads. Each video watched to the end adds
     * one to count, which addPoints logs with the session.
     */
    public void showFacebookAd() {
        rewardedVideoAd = new RewardedVideoAd(this, getResources().getString(R.string.rewarded_ad_id));
        RewardedVideoAdListener rewarded = new RewardedVideoAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdLoaded(Ad ad) {

                if (rewardedVideoAd != null && rewardedVideoAd.isAdLoaded()) {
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
            public void onRewardedVideoClosed() {

            }

            @Override
            public void onRewardedVideoCompleted() {
                count++;


            }
        };

        rewardedVideoAd.loadAd(rewardedVideoAd.buildLoadAdConfig()
                        .withAdListener(rewarded)
                        .build());
    }

    public void showUnityAd() {
    }

    private void initAppBrain() {

    }

    private void initApplovin() {

    }

    public void showStartappAd() {
    }

    /**
     * Loads a rewarded video, pausing the game while it shows and resuming it on close or error.
     * Each call creates a new ad object and replaces the field.
     */
    void openFbRewarded() {
        rewardedVideoAd = new RewardedVideoAd(this, getResources().getString(R.string.rewarded_ad_id));
        RewardedVideoAdListener rewarded = new RewardedVideoAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                Log.d(TAG, "onError: FB Rewarded" + adError.getErrorMessage());
                resumeGame();
                // 30 is credited when the ad fails to load or is closed early, and 50 when it is
                // watched to the end.
                // finalGamePoints stays 0 until one of these runs. It is both the amount addPoints
                // adds and the figure in the exit dialog.
                finalGamePoints = 30;
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.d(TAG, "onAdLoaded: FB rewarded");
                // Pausing before show keeps the session timer from counting ad time.
                pauseGame();
                if (rewardedVideoAd != null && rewardedVideoAd.isAdLoaded()) {
                    rewardedVideoAd.show();
                    finalGamePoints = 30;
                }
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }

            @Override
            public void onRewardedVideoClosed() {
                resumeGame();

            }

            @Override
            public void onRewardedVideoCompleted() {
                finalGamePoints = 50;
            }
        };

        rewardedVideoAd.loadAd(rewardedVideoAd.buildLoadAdConfig()
                .withAdListener(rewarded)
                .build());
    }

    /**
     * Initializes Unity monetization with test mode off. It records which placement names became
     * ready, so showVideoAd and showUnityInterstitialAd query the names that actually exist. Any
     * of the five rewarded names overwrites rewardedPlacementId, so the last one ready wins.
     */
    private void initializeUnityAds() {
        UnityMonetization.initialize(this, AppConstants.UNITY_GAME_ID, new IUnityMonetizationListener() {
            @Override
            public void onPlacementContentReady(String s, PlacementContent placementContent) {
                switch (s) {
                    case "video":
                    case "rewardedVideoZone":
                    case "incentivizedZone":
                    case "singlePlacement":
                    case "mixedPlacement":
                        rewardedPlacementId = s;
                        if (placementContent instanceof ShowAdPlacementContent)
                            ((ShowAdPlacementContent) placementContent).isRewarded();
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
     * Shows the Unity interstitial if its placement is ready; otherwise StartApp handles the
     * back-press ad.
     */
    private void showUnityInterstitialAd() {
        if (UnityMonetization.isReady(interstitialPlacementid)) {
            PlacementContent placementContent = UnityMonetization.getPlacementContent(interstitialPlacementid);
            // The type check guards the cast below; content of another type shows nothing.
            if (placementContent.getType().equalsIgnoreCase("SHOW_AD")) {
                ((ShowAdPlacementContent) placementContent).show(this, new IShowAdListener() {
                    @Override
                    public void onAdStarted(String s) {
                    }

                    @Override
                    public void onAdFinished(String s, UnityAds.FinishState finishState) {

                    }
                });
            }
        } else {
            StartAppAd.onBackPressed(GamezopGamePlayActivity.this);
        }
    }

    private void showVideoAd() {
        // Does nothing if the rewarded placement is not ready or its content is not a SHOW_AD
        // type.
        if (UnityMonetization.isReady(rewardedPlacementId)) {
            PlacementContent placementContent = UnityMonetization.getPlacementContent(rewardedPlacementId);
            if (placementContent.getType().equalsIgnoreCase("SHOW_AD")) {
                ((ShowAdPlacementContent) placementContent).show(this, new IShowAdListener() {
                    @Override
                    public void onAdStarted(String placementId) {

                    }

                    @Override
                    public void onAdFinished(String placementId, UnityAds.FinishState finishState) {
                        if (finishState == UnityAds.FinishState.COMPLETED) {
                            if (placementId.equals(rewardedPlacementId)) {


                            }

                        }
                    }


                });
            }
        }
    }


    /**
     * Returns true when the package manager knows the given package name, and false when the
     * lookup throws NameNotFoundException.
     */
    private boolean appInstalledOrNot(String uri) {
        PackageManager packageManager = getPackageManager();
        try {
            packageManager.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Opens the exit dialog. Its title reports finalGamePoints, which stays 0 until a rewarded ad
     * outcome sets it. Play keeps the session going, and Exit either credits the coins through
     * addPoints or simply finishes.
     */
    private void showFancyGifDialog() {
        String timer = timerView.getFabTextString();
        if (timer != null) {
            // A label without "m" leaves points at its last value.
            if (timer.contains("m")) {
                points = Integer.parseInt(timer.split("m")[0].trim());
            }
        }

        int adPoints = points / 3;
        // This overwrites any gamePoints from the intent, so later analytics in addPoints log the
        // random value.
        gamePoints = initialPoints + randomPoints;
        PromoDialog.PromoDialogBuilder promoDialogBuilder = new PromoDialog.PromoDialogBuilder(this);
        promoDialogBuilder.setTitle("You have earned " + finalGamePoints + " points till now");
        promoDialogBuilder.setMessage("Do you want to play more to earn more or exit?");
        promoDialogBuilder.setNegativeText("Exit");
        promoDialogBuilder.setPositiveText("Play");
        promoDialogBuilder.setNegativeColor("#FF9800");
        promoDialogBuilder.setImageRes(R.drawable.exit);
        // Cancelling the dialog runs neither callback, so the game continues.
        promoDialogBuilder.setCancelable(true);
        promoDialogBuilder.setPositiveCallback(new ActionCallback() {
            @Override
            public void onAction() {

                // Play shows the timer label again and hides it 5 seconds later.
                timerView.setFabTextVisibility(View.VISIBLE);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        timerView.setFabTextVisibility(View.GONE);
                    }
                }, 5 * 1000);
            }
        });
        promoDialogBuilder.setNegativeCallback(new ActionCallback() {
            @Override
            public void onAction() {
                // With nothing earned, the activity finishes without touching the user record.
                if (finalGamePoints > 0) {
                    addPoints();
                } else
                    finish();


            }
        });
        promoDialogBuilder.build();

    }

}
