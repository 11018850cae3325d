// Stand-in for the StartApp SDK (not served here, an ad service): start-up, with nothing to start (no network).
package com.startapp.sdk.adsbase;

import android.content.Context;

public class StartAppSDK {

    public static void init(Context context, String appId, boolean returnAdsEnabled) {
    }
}
