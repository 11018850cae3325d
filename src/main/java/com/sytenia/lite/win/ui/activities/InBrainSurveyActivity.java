/*
 * Hosts an inBrain survey session: onCreate opens the survey wall right away, loads a Facebook
 * rectangle banner and interstitial, and starts Unity monetization. Each time the activity
 * resumes, pending inBrain rewards are fetched and their amounts are added into the running field
 * total, and the result is shown in textView. Pressing close credits that total to the stored user
 * through UserViewModel and then shows an interstitial. The Facebook interstitial comes first,
 * then Unity, and then StartApp as the last fallback. The activity finishes only once the user
 * LiveData has delivered a value and the coins have been written back.
 */
package com.sytenia.lite.win.ui.activities;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.inbrain.sdk.InBrain;
import com.inbrain.sdk.callback.InBrainCallback;
import com.inbrain.sdk.callback.StartSurveysCallback;
import com.startapp.sdk.adsbase.StartAppAd;
import com.unity3d.ads.UnityAds;
import com.unity3d.services.UnityServices;
import com.unity3d.services.monetization.IUnityMonetizationListener;
import com.unity3d.services.monetization.UnityMonetization;
import com.unity3d.services.monetization.placementcontent.ads.IShowAdListener;
import com.unity3d.services.monetization.placementcontent.ads.ShowAdPlacementContent;
import com.unity3d.services.monetization.placementcontent.core.PlacementContent;
import com.sytenia.lite.win.R;
import com.sytenia.lite.win.entities.User;
import com.sytenia.lite.win.util.AnalyticsLogger;
import com.sytenia.lite.win.util.AppConstants;
import com.sytenia.lite.win.viewmodels.UserViewModel;

import java.util.Arrays;
import java.util.List;

public class InBrainSurveyActivity extends AppCompatActivity {
    public static final String TAG = InBrainSurveyActivity.class.getSimpleName();
    String className;
    UserViewModel userViewModel;
    Button close;
    TextView textView;
    private LinearLayout linearLayout;
    private InterstitialAd mInterstitialAd;
    private String tag = "InBrainSurveyActivity";
    private String interstitialPlacementid = "interstitial";
    /**
     * Running sum of reward amounts added by processRewards; it is never reset here, so amounts
     * from every resume that returned rewards accumulate, and this is the value credited on close.
     */
    long total = 0;
    private InBrainCallback callback;

    private void onCloseClicked(View view) {
        closeActivity();
    }

    private float balance;

    /**
     * Coin crediting is asynchronous (finish happens inside the LiveData observer), so the ad is
     * requested before the activity actually finishes; mInterstitialAd is assigned in onCreate, so
     * this must not run before onCreate.
     */
    private void closeActivity() {
        collectCoins(total);
        // A Facebook interstitial that is loaded but invalidated is treated as unavailable, which
        // hands over to the Unity path and, through it, possibly to StartApp.
        if (mInterstitialAd.isAdLoaded() && !mInterstitialAd.isAdInvalidated()) {
            mInterstitialAd.show();
        } else
            showUnityInterstitial();
    }

    /**
     * Waits for the user record, adds coins to its stored total and saves it under the same user
     * id; for example a user with 100 coins and coins = 25 is saved with 125.
     */
    private void collectCoins(long coins) {
        LiveData<User> userLiveData = userViewModel.getUser(UserViewModel.getUserId());
        userLiveData.observe(this, new Observer<User>() {
            @Override
            public void onChanged(User user) {
                AnalyticsLogger.logEvent(InBrainSurveyActivity.this, className,
                        AppConstants.SURVEY_EVENT, user);
                user.setTotalCoins(user.getTotalCoins() + coins);
                userViewModel.setUser(user, UserViewModel.getUserId());
                // Removing itself inside onChanged means later emissions of the same LiveData,
                // such as one carrying the just-saved user, do not add the coins a second time.
                userLiveData.removeObserver(this);
                finish();
            }
        });
    }

    private void confirmRewards(List<com.inbrain.sdk.model.Reward> rewards) {
        InBrain.getInstance().confirmRewards(rewards);
    }

    /**
     * Rewards go to processRewards on success; on failure only error codes 0 and 1 are logged, and
     * any other code is ignored silently.
     */
    private void getRewards() {
        InBrain.getInstance().getRewards(new com.inbrain.sdk.callback.GetRewardsCallback() {
            @Override
            public boolean handleRewards(List<com.inbrain.sdk.model.Reward> rewards) {
                Log.d(tag, "Received rewards:" + Arrays.toString(rewards.toArray()));
                processRewards(rewards);
                return true;
            }

            @Override
            public void onFailToLoadRewards(int errorCode) {
                if (errorCode == 0)
                    Log.e(tag, "onFailToLoadRewards with unknown error");
                if (errorCode == 1)
                    Log.e(tag, "onFailToLoadRewards, please check client id");
            }
        });
    }

    /**
     * The listener only reacts when the placement named "interstitial" becomes ready, storing that
     * same id in interstitialPlacementid; the last argument false initializes outside test mode.
     */
    private void initializeUnityAds() {
        IUnityMonetizationListener listener = new IUnityMonetizationListener() {
            @Override
            public void onPlacementContentReady(String placementId, PlacementContent placementContent) {
                switch (placementId) {
                    case "interstitial":
                        interstitialPlacementid = placementId;
                    default:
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


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        className = getLocalClassName();
        setContentView(R.layout.activity_inbrain_survey);

        AdSettings.addTestDevice("1c329d27-e8e9-4762-95d4-3d61dd7e76b0");
        loadRectangularAd();
        userViewModel = ViewModelProviders.of(this).get(UserViewModel.class);
        linearLayout = findViewById(R.id.linear_survey);
        close = findViewById(R.id.close);
        textView = findViewById(R.id.textView);
        textView = findViewById(R.id.textView);
        close.setOnClickListener((view) -> onCloseClicked(view));
        // Opens the inBrain survey UI immediately on creation, so the rewards are read back later
        // in onResume.
        showSurveys(linearLayout);
        initializeUnityAds();
        // Created and loading here, so closeActivity can later check isAdLoaded; the listener
        // methods below do nothing.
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


// load the ad
        mInterstitialAd.loadAd(
                mInterstitialAd.buildLoadAdConfig()
                        .withAdListener(interstitialAdListener)
                        .build());

        callback = new InBrainCallback() {
            @Override
            public void onClosed() {

            }


            @Override
            public boolean handleRewards(List<com.inbrain.sdk.model.Reward> list) {
                return false;
            }

        };

        // Registered on the InBrain singleton, so onDestroy must remove it to avoid the singleton
        // holding this activity after it is gone.
        InBrain.getInstance().addCallback(callback);
    }

    @Override
    protected void onDestroy() {
        InBrain.getInstance().removeCallback(callback);
        super.onDestroy();



    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rewards are polled on every resume, including the first one right after onCreate and the
        // one after returning from the survey screen.
        getRewards();
    }


    private void loadRectangularAd() {
        RelativeLayout relativeLayout = findViewById(R.id.ad_rectangle);
        com.facebook.ads.AdView adView = new com.facebook.ads.AdView(this, "YOUR_PLACEMENT_ID", AdSize.RECTANGLE_HEIGHT_250);

// Add the ad view to your activity layout
        relativeLayout.addView(adView);

// Request an ad
        adView.loadAd();
    }

    /**
     * For example, rewards of 10 and 15 with total at 0 leave total at 25 and show "You just won
     * 25 coins". An empty list leaves total unchanged and shows the sorry text. balance grows by
     * the whole running total on each call, not just by this batch.
     */
    private void processRewards(List<com.inbrain.sdk.model.Reward> rewards) {
        for (com.inbrain.sdk.model.Reward reward : rewards) {
            total += +reward.amount;
        }
        balance += total;
        if (rewards.isEmpty()) {
            textView.setText(getString(R.string.sorry));
        } else {

            textView.setText("Congratulations \n" + "Hurray!! You just won " + total + " coins in this survey");
        }


    }

    private void showUnityInterstitial() {
        // If the placement is ready but its content type is not "SHOW_AD", no ad is shown at all;
        // StartApp is used only when Unity is not ready.
        if (UnityMonetization.isReady(interstitialPlacementid)) {
            PlacementContent placementContent = UnityMonetization.getPlacementContent(interstitialPlacementid);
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
            StartAppAd.showAd(this);
        }
    }


    /**
     * On failure the user gets a long toast, while success is only logged.
     */
    public void showSurveys(View view) {
        InBrain.getInstance().showSurveys(this, new StartSurveysCallback() {
            @Override
            public void onSuccess() {
                Log.d(tag, "Successfully started InBrain");
            }

            @Override
            public void onFail(String errorCode) {
                Log.e(tag, "Failed to start inBrain:" + errorCode);
                Toast.makeText(InBrainSurveyActivity.this, "Sorry, Currently Survey isn't supported on your device", Toast.LENGTH_LONG).show();
            }
        });
    }


}
