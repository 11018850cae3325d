// Stand-in for the StartApp SDK (not served here, an ad service): full-screen ads with no network and no UI; a
// shown ad is only logged.
package com.startapp.sdk.adsbase;

import android.content.Context;
import android.util.Log;

public class StartAppAd {

    private static final String TAG = "StartAppAd";

    public static void disableSplash() {
    }

    public static boolean showAd(Context context) {
        Log.d(TAG, "showAd");
        return true;
    }

    public static boolean onBackPressed(Context context) {
        Log.d(TAG, "onBackPressed: ad shown");
        return true;
    }
}
