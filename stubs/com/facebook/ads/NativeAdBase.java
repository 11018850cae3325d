// Stand-in for Facebook Audience Network (not served here, an ad service): a native ad whose assets are plain
// texts. It "loads" at once (no network): onMediaDownloaded then onAdLoaded, posted to the main looper.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public abstract class NativeAdBase implements Ad {

    public enum MediaCacheFlag {
        NONE,
        ALL
    }

    final Handler handler = new Handler(Looper.getMainLooper());
    private final String placementId;
    NativeAdListener listener;
    private boolean invalidated;

    public NativeAdBase(Context context, String placementId) {
        this.placementId = placementId;
    }

    public NativeAdLoadConfigBuilder buildLoadAdConfig() {
        return new NativeAdLoadConfigBuilder();
    }

    public void loadAd(NativeLoadAdConfig config) {
        listener = config.listener;
        handler.post(() -> {
            if (invalidated) return;
            if (listener != null) listener.onMediaDownloaded(this);
            if (listener != null) listener.onAdLoaded(this);
        });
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

    @Override
    public String getPlacementId() {
        return placementId;
    }

    @Override
    public boolean isAdInvalidated() {
        return invalidated;
    }

    @Override
    public void destroy() {
        invalidated = true;
        listener = null;
    }

    public class NativeAdLoadConfigBuilder {
        private NativeAdListener listener;

        public NativeAdLoadConfigBuilder withAdListener(NativeAdListener listener) {
            this.listener = listener;
            return this;
        }

        public NativeLoadAdConfig build() {
            return new NativeLoadAdConfig(listener);
        }
    }

    public static class NativeLoadAdConfig {
        final NativeAdListener listener;

        NativeLoadAdConfig(NativeAdListener listener) {
            this.listener = listener;
        }
    }
}
