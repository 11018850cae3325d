// Stand-in for the inBrain surveys SDK (not served here, an offerwall service): no network and no survey UI.
// It keeps the user's unconfirmed rewards in memory: a finished survey adds one (addReward, the stand-in's own
// entry point, e.g. for a test), getRewards hands them over and confirmRewards drops the confirmed ones.
// showSurveys reports success, then the wall closing: onClosed, and any unconfirmed rewards, to the callbacks.
// Every callback is posted to the main looper.
package com.inbrain.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.inbrain.sdk.callback.GetRewardsCallback;
import com.inbrain.sdk.callback.InBrainCallback;
import com.inbrain.sdk.callback.StartSurveysCallback;
import com.inbrain.sdk.model.Reward;

import java.util.ArrayList;
import java.util.List;

public class InBrain {

    private static final InBrain instance = new InBrain();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<InBrainCallback> callbacks = new ArrayList<>();
    private final List<Reward> rewards = new ArrayList<>();
    private String clientId;

    public static InBrain getInstance() {
        return instance;
    }

    public void init(Context context, String clientId, String clientSecret) {
        this.clientId = clientId;
    }

    public void setAppUserId(String appUserId) {
    }

    public void addCallback(InBrainCallback callback) {
        callbacks.add(callback);
    }

    public void removeCallback(InBrainCallback callback) {
        callbacks.remove(callback);
    }

    public void showSurveys(Context context, StartSurveysCallback callback) {
        handler.post(() -> {
            if (clientId == null) {
                callback.onFail("inBrain is not initialised");
                return;
            }
            callback.onSuccess();
            for (InBrainCallback inBrainCallback : new ArrayList<>(callbacks)) {
                inBrainCallback.onClosed();
            }
            for (InBrainCallback inBrainCallback : new ArrayList<>(callbacks)) {
                if (rewards.isEmpty()) break;
                List<Reward> pending = new ArrayList<>(rewards);
                if (inBrainCallback.handleRewards(pending)) confirmRewards(pending);
            }
        });
    }

    public void getRewards(GetRewardsCallback callback) {
        handler.post(() -> {
            List<Reward> pending = new ArrayList<>(rewards);
            if (callback.handleRewards(pending)) confirmRewards(pending);
        });
    }

    public void confirmRewards(List<Reward> confirmed) {
        rewards.removeAll(confirmed);
    }

    /** Stand-in only: a survey the user finished, as the inBrain service would credit it. */
    public void addReward(Reward reward) {
        rewards.add(reward);
    }
}
