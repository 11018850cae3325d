/*
 * Runs a survey flow behind a progress animation. On creation it fetches Firebase Remote Config,
 * copies three flags into an AppConfig and reads the survey publisher and app IDs. Only after that
 * fetch completes does it build the survey listener, request a survey and, if the config allows,
 * load a Facebook interstitial. From then on the survey callbacks drive the screen: a ready survey
 * is shown, a completed one opens CongratsActivity with the reward, and an unavailable or finished
 * one destroys the survey and closes the screen, showing the interstitial first if it has loaded.
 */
package com.sytenia.lite.win.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.airbnb.lottie.LottieAnimationView;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.jaldevel.sdk.SurveyListener;
import com.jaldevel.sdk.SurveySdk;
import com.sytenia.lite.win.R;
import com.sytenia.lite.win.util.AppConfig;

import org.json.JSONObject;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public class JaldevelActivity extends AppCompatActivity {

    JSONObject jsonObject;
    String jsonParam = "";
    SurveySdk survey;
    SurveyListener uListener;
    JaldevelActivity context;
    /**
     * Both IDs stay null until the remote config callback fills them, and the survey SDK is
     * constructed from them.
     */
    String appID, pubID;
    String location;
    private InterstitialAd mInterstitialAd;
    private LottieAnimationView mProgressDialog;
    /**
     * Created in fetchAndUpdate; its isShown flag later decides whether an interstitial is loaded
     * at all.
     */
    AppConfig config;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jaldevel);
        // Survey setup is deliberately deferred to the fetch's completion callback because it
        // needs the fetched IDs.
        fetchAndUpdate();

    }

    private void closeActivity() {
        // The ad loads asynchronously, so a survey that ends quickly may reach here before the ad
        // is ready; in that case the screen just closes with no ad.
        if (mInterstitialAd != null && mInterstitialAd.isAdLoaded() && !mInterstitialAd.isAdInvalidated()) {
            mInterstitialAd.show();
        }

        // finish runs right after show; the interstitial does not wait for its own dismissal.
        finish();
    }

    private void fetchAndUpdate() {
        config = new AppConfig();

        FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(3600).build();
        remoteConfig.setConfigSettingsAsync(configSettings);
        remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
        remoteConfig.fetchAndActivate()
                .addOnCompleteListener(new OnCompleteListener<Boolean>() {
                    @Override
                    public void onComplete(@NonNull Task<Boolean> task) {
                        config.setPromotedGames(remoteConfig.getString("itemDetailSponsors"));
                        config.setAdShown(remoteConfig.getBoolean("showCuratedGames"));
                        config.setShown(remoteConfig.getBoolean("showFbInterstitialAds"));

                        pubID = remoteConfig.getString("jaldevelPubId");
                        appID = remoteConfig.getString("jaldevelAppId");

                        // The callback is asynchronous and can arrive after the user has left;
                        // skipping setup then leaves survey null, which onDestroy's check allows
                        // for.
                        if (!isDestroyed()) initializeJaldevel();
                    }
                });
    }

    private void initializeFbInterstitial() {

        // Instantiate the interstitial ad and load the ad.
        mInterstitialAd = new InterstitialAd(JaldevelActivity.this, getString(R.string.task_interstitial_id));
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

        // The listener callbacks are all empty, so readiness is checked later through isAdLoaded
        // in closeActivity.
        InterstitialAd interstitial = mInterstitialAd;

        // Load a new interstitial.
        interstitial.loadAd(
                interstitial.buildLoadAdConfig()
                        .withAdListener(interstitialAdListener)
                        .build());
    }

    private void initializeJaldevel() {

        context = JaldevelActivity.this;
        showProgressDialog();

        // Create JSONObject
        try {
            // Builds {"publisherExtraParam":{"key1":"val1","key2":"val2"}}, which is serialized
            // into jsonParam for requestSurvey.
            JSONObject obj = new JSONObject();
            obj.put("key1", "val1");
            obj.put("key2", "val2");
            jsonObject = new JSONObject();
            jsonObject.put("publisherExtraParam", obj);
        } catch (Exception e) {
        }

        jsonParam = jsonObject.toString();

        uListener = new SurveyListener() {
            @Override
            public void onUserDisqualified(int responseCode, String responseMessage,
                          String uniqueEventIdentifier, boolean rewardSent, String event) {
                System.out.println("DEBUG :: JALDEVEL :: user was disqualified 1");
            }

            @Override
            public void onSurveyNotAvailable(String event, String missingData) {
                hideProgressDialog();
                // The survey is destroyed before the screen closes, so onDestroy may call destroy
                // a second time.
                survey.destroy();
                Toast.makeText(context, "Sorry there is currently no suitable survey for you right now. Please try again after sometime", Toast.LENGTH_SHORT).show();
                closeActivity();
            }

            @Override
            public void onSurveyReady(String event) {
                hideProgressDialog();
                // The same listener is passed on so that display, completion and finish events
                // come back here.
                survey.showSurvey(context, uListener);
            }

            @Override
            public void onSurveyDisplayed(String event) {

                System.out.println("DEBUG :: JALDEVEL :: survey displayed");
            }

            @Override
            public void onSurveyUploadFailed(String event) {
                System.out.println("DEBUG :: JALDEVEL :: survey upload failed");
            }

            @Override
            public void onSurveyFinished(String event) {
                survey.destroy();
                System.out.println("DEBUG :: JALDEVEL :: Jaldevel closed");
                closeActivity();
            }

            @Override
            public void onSurveyClosed(String event) {
                System.out.println("DEBUG :: JALDEVEL :: survey closed");
            }

            @Override
            public void onStatsEvent(int errorCode, String reason,
                          String uniqueEventIdentifier, boolean rewardSent, String event) {
                Log.d("Jaldevel", errorCode + " " + reason + " " + uniqueEventIdentifier + " " + rewardSent + " " + event);
            }

            @Override
            public void onSurveyCompleted(int reward, String surveyName, String uniqueEventIdentifier, boolean rewardSent, String event) {
                System.out.println("DEBUG :: JALDEVEL :: survey uploaded" + rewardSent);

                // Posts the navigation to the main thread; this screen stays open until
                // onSurveyFinished closes it.
                runOnUiThread(
                        new Runnable() {
                            @Override
                            public void run() {
                                Intent intent = new Intent(JaldevelActivity.this, CongratsActivity.class);
                                intent.putExtra("rewardValue", reward);
                                startActivity(intent);
                            }
                        }
                );
            }

            @Override
            public void onSurveyRequested(String event) {
            }

        };

        // The application context is passed, and the same listener goes to both the constructor
        // and the request.
        survey = new SurveySdk(context.getApplicationContext(), pubID, appID, uListener);
        survey.requestSurvey(context.getApplicationContext(), uListener, jsonParam);
        // The interstitial load starts only after the survey request, in parallel with it.
        if (config.isShown()) initializeFbInterstitial();

    }

    public void showProgressDialog() {

        // The view lookup happens once and is cached for later calls.
        if (mProgressDialog == null) {
            mProgressDialog = findViewById(R.id.progressBar);
        }

        mProgressDialog.setVisibility(View.VISIBLE);
    }

    public void hideProgressDialog() {

        if (mProgressDialog != null && mProgressDialog.getVisibility() == View.VISIBLE) {
            mProgressDialog.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The survey only exists once the remote config fetch has completed.
        if (survey != null) {
            survey.destroy();
        }


    }
}
