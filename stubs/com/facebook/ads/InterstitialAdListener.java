// Stand-in for Facebook Audience Network (not served here, an ad service): interstitial ad events.
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {

    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
