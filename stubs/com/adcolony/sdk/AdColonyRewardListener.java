// Stand-in for the AdColony SDK (not served here, an ad service): reward events.
package com.adcolony.sdk;

public interface AdColonyRewardListener {

    void onReward(AdColonyReward reward);
}
