// Stand-in for Facebook Audience Network (not served here, an ad service): an interstitial that "loads" at once
// (no network; onAdLoaded) and, when shown, calls onInterstitialDisplayed, onLoggingImpression and
// onInterstitialDismissed, each posted to the main looper.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd extends LoadableAd<InterstitialAdListener> {

    public InterstitialAd(Context context, String placementId) {
        super(placementId);
    }

    public boolean show() {
        if (!loaded || isAdInvalidated()) return false;
        loaded = false;
        post(l -> l.onInterstitialDisplayed(this));
        post(l -> l.onLoggingImpression(this));
        post(l -> l.onInterstitialDismissed(this));
        return true;
    }
}
