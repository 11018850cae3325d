// Stand-in for the AdColony SDK (not served here, an ad service): no network. After configure, every request is
// filled at once (onRequestFilled, posted to the main looper); a shown interstitial calls the reward
// listener's onReward and onClosed, in that order.
package com.adcolony.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class AdColony {

    static final Handler handler = new Handler(Looper.getMainLooper());
    static AdColonyRewardListener rewardListener;
    private static Activity activity;

    public static boolean configure(Activity activity, AdColonyAppOptions appOptions, String appId, String... zoneIds) {
        AdColony.activity = activity;
        return true;
    }

    public static boolean setRewardListener(AdColonyRewardListener listener) {
        rewardListener = listener;
        return true;
    }

    public static boolean requestInterstitial(String zoneId, AdColonyInterstitialListener listener, AdColonyAdOptions adOptions) {
        if (activity == null || listener == null) return false;
        handler.post(() -> listener.onRequestFilled(new AdColonyInterstitial(listener)));
        return true;
    }

    public static boolean requestAdView(String zoneId, AdColonyAdViewListener listener, AdColonyAdSize adSize, AdColonyAdOptions adOptions) {
        if (activity == null || listener == null) return false;
        Activity context = activity;
        handler.post(() -> listener.onRequestFilled(new AdColonyAdView(context, zoneId, adSize)));
        return true;
    }
}
