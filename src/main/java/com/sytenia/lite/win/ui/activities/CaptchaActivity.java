/*
 * Shows a randomly generated eight-character captcha and, when the user types it back exactly,
 * plays a Facebook rewarded video, while a Facebook native ad fills the screen's ad area. Ads fall
 * back along fixed chains. A native ad load error requests an AdColony medium-rectangle banner
 * instead. A rewarded video error tries a Unity interstitial, or a StartApp ad when Unity has
 * nothing ready. onCreate sets up the views, starts Unity and AdColony, begins the native load,
 * builds the AdColony listener and the captcha, then wires the submit button. onDestroy releases
 * the ad objects held in fields.
 */
package com.sytenia.lite.win.ui.activities;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyAdOptions;
import com.adcolony.sdk.AdColonyAdSize;
import com.adcolony.sdk.AdColonyAdView;
import com.adcolony.sdk.AdColonyAdViewListener;
import com.adcolony.sdk.AdColonyAppOptions;
import com.adcolony.sdk.AdColonyZone;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.startapp.sdk.adsbase.StartAppAd;
import com.unity3d.ads.UnityAds;
import com.unity3d.services.UnityServices;
import com.unity3d.services.monetization.IUnityMonetizationListener;
import com.unity3d.services.monetization.UnityMonetization;
import com.unity3d.services.monetization.placementcontent.ads.IShowAdListener;
import com.unity3d.services.monetization.placementcontent.ads.ShowAdPlacementContent;
import com.unity3d.services.monetization.placementcontent.core.PlacementContent;
import com.sytenia.lite.win.R;
import com.sytenia.lite.win.util.AppConstants;
import com.sytenia.lite.win.viewmodels.UserViewModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class CaptchaActivity extends AppCompatActivity {
    public static final String TAG = CaptchaActivity.class.getSimpleName();
    /**
     * Banner handed over by the AdColony listener when a request fills; it is kept only so
     * onDestroy can destroy it.
     */
    private AdColonyAdView MRECBanner;
    @Nullable
    private LinearLayout adChoicesContainer;
    /**
     * Container that the AdColony listener appends the filled banner view to.
     */
    private RelativeLayout adLinear;
    private AdColonyAdOptions adOptions;
    @Nullable
    private AdOptionsView adOptionsView;
    Button btnSubmit;
    private String captchaEntered;

    /**
     * Text shown to the user and compared against the input; it is built once per onCreate, so the
     * same captcha stays valid until the activity is created again.
     */
    private String captchaGenerated;
    EditText edtCaptcha;
    private AdColonyAdViewListener listener;
    @Nullable
    private NativeAd nativeAd;
    @Nullable
    private NativeAdLayout nativeAdLayout;
    private MediaView nativeAdMedia;
    RewardedVideoAd rewardedVideoAd;
    ScrollView scrollViewAd;
    TextView txtCaptcha;
    /**
     * Number of characters drawn for each captcha.
     */
    int requiredLength = 8;
    /**
     * Placement id used both for the Unity readiness check and for fetching the placement content.
     */
    private String interstitialPlacementid = "interstitial";

    /**
     * Copies the loaded ad's texts into the native layout, stores the large media view in
     * nativeAdMedia, and registers the icon, media view and call-to-action as the views that react
     * to clicks.
     */
    private void inflateAd(NativeAd nativeAd, NativeAdLayout layout) {
        MediaView mediaView = (MediaView) layout.findViewById(R.id.native_ad_icon);
        TextView titleView = (TextView) layout.findViewById(R.id.native_ad_title);
        TextView bodyView = (TextView) layout.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = (TextView) layout.findViewById(R.id.native_ad_sponsored_label);
        TextView socialContextView = (TextView) layout.findViewById(R.id.native_ad_social_context);
        TextView callToActionView = (TextView) layout.findViewById(R.id.native_ad_call_to_action);
        this.nativeAdMedia = (MediaView) layout.findViewById(R.id.native_ad_media);
        socialContextView.setText(nativeAd.getAdSocialContext());
        callToActionView.setText(nativeAd.getAdCallToAction());
        // INVISIBLE rather than GONE keeps the button's space in the layout when the ad has no
        // call to action.
        callToActionView.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        titleView.setText(nativeAd.getAdvertiserName());
        bodyView.setText(nativeAd.getAdBodyText());
        List<View> arrayList = new ArrayList<>();
        arrayList.add(mediaView);
        arrayList.add(this.nativeAdMedia);
        arrayList.add(callToActionView);
        // Only the views in the list become clickable; the title, body and social context stay
        // passive text.
        nativeAd.registerViewForInteraction(nativeAdLayout, this.nativeAdMedia, mediaView, arrayList);
    }

    /**
     * Starts Unity monetization for the configured game id with the last argument false. The
     * listener reacts only to ready content for the "interstitial" placement and ignores state
     * changes and errors.
     */
    private void initializeUnityAds() {
        UnityMonetization.initialize(this, AppConstants.UNITY_GAME_ID, new IUnityMonetizationListener() {
            public void onPlacementContentReady(String placementId, PlacementContent placementContent) {
                if (placementId.equals("interstitial")) {
                    CaptchaActivity.this.interstitialPlacementid = placementId;
                }
            }

            public void onPlacementContentStateChange(String str, PlacementContent placementContent, UnityMonetization.PlacementContentState placementContentState, UnityMonetization.PlacementContentState placementContentState2) {
            }

            public void onUnityServicesError(UnityServices.UnityServicesError unityServicesError, String str) {
            }
        }, false);
    }

    /**
     * Three outcomes are possible. A ready placement whose content type is SHOW_AD is shown. A
     * placement that is not ready falls back to StartApp. A ready placement of any other type
     * shows nothing. The finish and start callbacks are empty, so nothing follows the ad.
     */
    private void openUnityInterstitial() {
        if (UnityMonetization.isReady(this.interstitialPlacementid)) {
            PlacementContent placementContent = UnityMonetization.getPlacementContent(this.interstitialPlacementid);
            if (placementContent.getType().equalsIgnoreCase("SHOW_AD")) {
                ((ShowAdPlacementContent) placementContent).show(this, new IShowAdListener() {
                    public void onAdFinished(String str, UnityAds.FinishState finishState) {
                    }

                    public void onAdStarted(String str) {
                    }
                });
                return;
            }
            return;
        }
        StartAppAd.showAd(this);
    }

    /**
     * The result arrives through this.listener, assigned in onCreate, which appends the banner to
     * adLinear; the options object is also kept in adOptions.
     */
    private void requestAdColonyBanner() {
        Log.d(TAG, "requestAdColonybanner: ");
        AdColonyAdOptions options = new AdColonyAdOptions();
        this.adOptions = options;
        AdColony.requestAdView("YOUR_ADCOLONY_ZONE_ID", this.listener, AdColonyAdSize.MEDIUM_RECTANGLE, options);
    }

    /**
     * Any earlier rewarded ad is destroyed before a new one is created, so repeated correct
     * submissions do not keep old instances alive; the fresh ad is shown as soon as its load
     * callback fires.
     */
    private void showFacebookRewarded() {
        if (this.rewardedVideoAd != null) {
            this.rewardedVideoAd.destroy();
        }
        this.rewardedVideoAd = new RewardedVideoAd(this, getResources().getString(R.string.rewarded_ad_id));
        RewardedVideoAdListener rewardedListener = new RewardedVideoAdListener() {
            public void onAdClicked(Ad ad) {
            }

            public void onAdLoaded(Ad ad) {
                Log.d(CaptchaActivity.TAG, "onAdLoaded:Rewarded FB ");
                RewardedVideoAd rewardedVideoAd = CaptchaActivity.this.rewardedVideoAd;
                // Reads the field instead of the callback argument, so the video is shown only
                // while the field still holds an ad that reports itself loaded.
                if (rewardedVideoAd != null && rewardedVideoAd.isAdLoaded()) {
                    CaptchaActivity.this.rewardedVideoAd.show();
                }
            }

            public void onLoggingImpression(Ad ad) {
            }

            public void onError(Ad ad, AdError adError) {
                Log.d(CaptchaActivity.TAG, "onError: " + adError.getErrorMessage());
                // A failed rewarded load falls back to the Unity interstitial, which may in turn
                // fall back to StartApp.
                CaptchaActivity.this.openUnityInterstitial();
            }

            public void onRewardedVideoClosed() {
            }

            public void onRewardedVideoCompleted() {
            }
        };
        this.rewardedVideoAd.loadAd(this.rewardedVideoAd.buildLoadAdConfig().withAdListener(rewardedListener).build());
    }

    protected void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_captcha);
        // Locks the screen to portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        this.txtCaptcha = (TextView) findViewById(R.id.captcha);
        this.edtCaptcha = (EditText) findViewById(R.id.edtCaptcha);
        this.btnSubmit = (Button) findViewById(R.id.submitCaptcha);
        this.adLinear = (RelativeLayout) findViewById(R.id.adColonyBanner);
        initializeUnityAds();
        AdColonyAppOptions appOptions = new AdColonyAppOptions();
        // Passes the id from UserViewModel.getUserId() to AdColony as the user id.
        appOptions.setUserID(UserViewModel.getUserId());
        appOptions.setKeepScreenOn(true);
        AdColony.configure(this, appOptions, "YOUR_ADCOLONY_APP_ID", "YOUR_ADCOLONY_ZONE_ID");
        openFbNative();
        // requestAdColonyBanner passes this listener, and only the native ad's error path calls
        // it. A filled request appends the banner to adLinear and keeps it in MRECBanner for
        // onDestroy. An unfilled request only logs.
        this.listener = new AdColonyAdViewListener() {
            @Override
            public void onRequestFilled(AdColonyAdView adView) {
                Log.d(CaptchaActivity.TAG, "onRequestFilled: ");
                CaptchaActivity.this.adLinear.addView(adView);
                CaptchaActivity.this.MRECBanner = adView;
            }

            @Override
            public void onRequestNotFilled(AdColonyZone zone) {
                super.onRequestNotFilled(zone);
                Log.d(CaptchaActivity.TAG, "onRequestNotFilled: ");
            }
        };
        // The alphabet has 83 characters, with the digits repeated three times plus an extra 0, so
        // about 31 of every 83 draws give a digit and 0 is four times as likely as any single
        // letter.
        String str = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789012345678901234567890";
        StringBuilder sb = new StringBuilder();
        Random random = new Random();
        // Each of the 8 positions is drawn independently with repeats allowed, for example
        // "a0Q70bZ0".
        for (int i = 0; i < this.requiredLength; i++) {
            sb.append(str.charAt(random.nextInt(str.length())));
        }
        this.captchaGenerated = sb.toString();
        this.txtCaptcha.setText(this.captchaGenerated);
        this.btnSubmit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // trim drops surrounding whitespace, but equals is case-sensitive, so "abc" does
                // not match a generated "ABC".
                CaptchaActivity.this.captchaEntered = CaptchaActivity.this.edtCaptcha.getText().toString().trim();
                // Empty input sets an error on the field instead of counting as a wrong answer.
                if (CaptchaActivity.this.captchaEntered.equals("")) {
                    CaptchaActivity.this.edtCaptcha.setError("Enter above captcha");
                } else if (CaptchaActivity.this.captchaEntered.equals(CaptchaActivity.this.captchaGenerated)) {
                    Toast.makeText(CaptchaActivity.this, "Correct Captcha", Toast.LENGTH_SHORT).show();
                    // The captcha is not regenerated after a match, so submitting the same text
                    // again starts another rewarded video.
                    CaptchaActivity.this.showFacebookRewarded();
                } else {
                    Toast.makeText(CaptchaActivity.this, "Wrong captcha entered", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Releases each ad object that was created; fields never filled stay null and are skipped.
     */
    protected void onDestroy() {
        super.onDestroy();
        AdColonyAdView adView = this.MRECBanner;
        if (adView != null) {
            adView.destroy();
        }
        if (this.nativeAd != null) {
            this.nativeAd.unregisterView();
            this.nativeAd.destroy();
        }
        if (this.rewardedVideoAd != null) {
            this.rewardedVideoAd.destroy();
        }
    }

    /**
     * Finds the native ad containers, creates the ad from the string resource id and starts
     * loading it. On success the ad is rendered and the scroll view is revealed. On error the
     * AdColony banner is requested instead.
     */
    void openFbNative() {
        this.scrollViewAd = (ScrollView) findViewById(R.id.fbNativeCaptcha);
        this.nativeAdLayout = (NativeAdLayout) findViewById(R.id.native_ad_container_captcha);
        this.adChoicesContainer = (LinearLayout) findViewById(R.id.ad_choices_container);
        this.nativeAd = new NativeAd(this, getString(R.string.native_ad_fb_carousel));
        NativeAdListener nativeAdListener = new NativeAdListener() {
            public void onAdClicked(Ad ad) {
            }

            public void onAdLoaded(Ad ad) {
                Log.d(CaptchaActivity.TAG, "onAdLoaded: native");
                // Ignores callbacks for any ad other than the current one, and does nothing when
                // the layout was not found.
                if (CaptchaActivity.this.nativeAd != null && CaptchaActivity.this.nativeAd == ad) {
                    if (CaptchaActivity.this.nativeAdLayout == null) {
                        return;
                    }
                    // Clears any earlier registration before inflateAd registers the views again.
                    CaptchaActivity.this.nativeAd.unregisterView();
                    if (CaptchaActivity.this.adChoicesContainer != null) {
                        CaptchaActivity captchaActivity = CaptchaActivity.this;
                        captchaActivity.adOptionsView = new AdOptionsView(captchaActivity, captchaActivity.nativeAd, CaptchaActivity.this.nativeAdLayout);
                        // Emptying the container first keeps exactly one AdOptionsView in it.
                        CaptchaActivity.this.adChoicesContainer.removeAllViews();
                        CaptchaActivity.this.adChoicesContainer.addView(CaptchaActivity.this.adOptionsView, 0);
                    }
                    CaptchaActivity.this.inflateAd(CaptchaActivity.this.nativeAd, CaptchaActivity.this.nativeAdLayout);
                    // The ad area becomes visible only after a successful load.
                    CaptchaActivity.this.scrollViewAd.setVisibility(View.VISIBLE);
                }
            }

            public void onError(Ad ad, AdError adError) {
                Log.d(CaptchaActivity.TAG, "onError: " + adError.getErrorMessage());
                CaptchaActivity.this.requestAdColonyBanner();
            }

            public void onLoggingImpression(Ad ad) {
            }

            public void onMediaDownloaded(Ad ad) {
            }
        };
        this.nativeAd.loadAd(this.nativeAd.buildLoadAdConfig().withAdListener(nativeAdListener).build());
    }
}
