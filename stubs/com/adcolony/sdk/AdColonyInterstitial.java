// Stand-in for the AdColony SDK (not served here, an ad service): a filled interstitial. show() plays it to the
// end: the reward listener's onReward, then onClosed (posted to the main looper); once shown it is used up
// (isExpired() is true).
package com.adcolony.sdk;

public class AdColonyInterstitial {

    private final AdColonyInterstitialListener listener;
    private boolean expired;

    AdColonyInterstitial(AdColonyInterstitialListener listener) {
        this.listener = listener;
    }

    public boolean show() {
        if (expired) return false;
        expired = true;
        AdColony.handler.post(() -> {
            if (AdColony.rewardListener != null) AdColony.rewardListener.onReward(new AdColonyReward());
        });
        AdColony.handler.post(() -> listener.onClosed(this));
        return true;
    }

    public boolean isExpired() {
        return expired;
    }
}
