// Stand-in for the inBrain surveys SDK (not served here, an offerwall service): survey wall events.
package com.inbrain.sdk.callback;

import com.inbrain.sdk.model.Reward;

import java.util.List;

public interface InBrainCallback {

    void onClosed();

    /** Returns true when the rewards were handled and are to be confirmed at once. */
    boolean handleRewards(List<Reward> rewards);
}
