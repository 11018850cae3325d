// Stand-in for Facebook Audience Network (not served here, an ad service): a rewarded video that "loads" at once
// (no network; onAdLoaded) and, when shown, plays to the end: onLoggingImpression, onRewardedVideoCompleted and
// onRewardedVideoClosed, each posted to the main looper.
package com.facebook.ads;

import android.content.Context;

public class RewardedVideoAd extends LoadableAd<RewardedVideoAdListener> {

    public RewardedVideoAd(Context context, String placementId) {
        super(placementId);
    }

    public boolean show() {
        if (!loaded || isAdInvalidated()) return false;
        loaded = false;
        post(l -> l.onLoggingImpression(this));
        post(l -> l.onRewardedVideoCompleted());
        post(l -> l.onRewardedVideoClosed());
        return true;
    }
}
