// Stand-in for Unity Ads 3.x (not served here, an ad service): the Monetization API with no network. After
// initialize, the placements the app names ("interstitial"; "video" and "rewardedVideo", both rewarded) are
// ready at once: onPlacementContentReady is posted to the main looper for each.
package com.unity3d.services.monetization;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.unity3d.services.monetization.placementcontent.ads.ShowAdPlacementContent;
import com.unity3d.services.monetization.placementcontent.core.PlacementContent;

import java.util.LinkedHashMap;
import java.util.Map;

public class UnityMonetization {

    public enum PlacementContentState {
        READY,
        NOT_AVAILABLE,
        DISABLED,
        WAITING,
        NO_FILL
    }

    private static final Map<String, PlacementContent> placements = new LinkedHashMap<>();

    public static void initialize(Activity activity, String gameId, IUnityMonetizationListener listener, boolean testMode) {
        if (placements.isEmpty()) {
            placements.put("interstitial", new ShowAdPlacementContent("interstitial", false));
            placements.put("video", new ShowAdPlacementContent("video", true));
            placements.put("rewardedVideo", new ShowAdPlacementContent("rewardedVideo", true));
        }
        Handler handler = new Handler(Looper.getMainLooper());
        for (Map.Entry<String, PlacementContent> placement : placements.entrySet()) {
            handler.post(() -> {
                if (listener != null) listener.onPlacementContentReady(placement.getKey(), placement.getValue());
            });
        }
    }

    public static boolean isReady(String placementId) {
        return placements.containsKey(placementId);
    }

    public static PlacementContent getPlacementContent(String placementId) {
        return placements.get(placementId);
    }
}
