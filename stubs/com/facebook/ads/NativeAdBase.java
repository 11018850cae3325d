// Stand-in for Facebook Audience Network (not served here, an ad service): a native ad whose assets are plain
// texts. It "loads" at once (no network): onMediaDownloaded then onAdLoaded, posted to the main looper.
package com.facebook.ads;

import android.content.Context;

public abstract class NativeAdBase extends LoadableAd<NativeAdListener> {

    public enum MediaCacheFlag {
        NONE,
        ALL
    }

    public NativeAdBase(Context context, String placementId) {
        super(placementId);
    }

    @Override
    void onLoaded(NativeAdListener listener) {
        if (listener != null) listener.onMediaDownloaded(this);
        if (listener != null) listener.onAdLoaded(this);
    }

    public String getAdvertiserName() {
        return "Test Advertiser";
    }

    public String getAdBodyText() {
        return "Test Ad: " + placementId;
    }

    public String getAdSocialContext() {
        return "Sponsored";
    }

    public String getAdCallToAction() {
        return "Learn More";
    }

    public boolean hasCallToAction() {
        return true;
    }

    public void unregisterView() {
    }
}
