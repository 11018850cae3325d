// Stand-in for Unity Ads 3.x (not served here, an ad service): a video ad placement. show() plays it to the end:
// onAdStarted, then onAdFinished(placementId, COMPLETED), posted to the main looper.
package com.unity3d.services.monetization.placementcontent.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.unity3d.ads.UnityAds;
import com.unity3d.services.monetization.placementcontent.core.PlacementContent;

public class ShowAdPlacementContent extends PlacementContent {

    private final boolean rewarded;

    public ShowAdPlacementContent(String placementId, boolean rewarded) {
        super(placementId);
        this.rewarded = rewarded;
    }

    @Override
    public String getType() {
        return "SHOW_AD";
    }

    public boolean isRewarded() {
        return rewarded;
    }

    public void show(Activity activity, IShowAdListener listener) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> {
            if (listener != null) listener.onAdStarted(placementId);
        });
        handler.post(() -> {
            if (listener != null) listener.onAdFinished(placementId, UnityAds.FinishState.COMPLETED);
        });
    }
}
