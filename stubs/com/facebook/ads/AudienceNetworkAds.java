// Stand-in for Facebook Audience Network (not served here, an ad service): start-up; no network, it only notes the call.
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {

    private static boolean initialized;

    public static void initialize(Context context) {
        initialized = true;
    }
}
