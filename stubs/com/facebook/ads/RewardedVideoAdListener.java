// Stand-in for Facebook Audience Network (not served here, an ad service): rewarded video events.
package com.facebook.ads;

public interface RewardedVideoAdListener extends AdListener {

    void onRewardedVideoCompleted();

    void onRewardedVideoClosed();
}
