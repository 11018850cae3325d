// Stand-in for the inBrain surveys SDK (not served here, an offerwall service): answer to getRewards.
package com.inbrain.sdk.callback;

import com.inbrain.sdk.model.Reward;

import java.util.List;

public interface GetRewardsCallback {

    /** Returns true when the rewards were handled and are to be confirmed at once. */
    boolean handleRewards(List<Reward> rewards);

    void onFailToLoadRewards(int errorCode);
}
