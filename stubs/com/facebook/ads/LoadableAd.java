// Stand-in for Facebook Audience Network (not served here, an ad service): what the interstitial, rewarded video
// and native ads share. An ad "loads" at once (no network): onAdLoaded, posted to the main looper.
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

import java.util.function.Consumer;

abstract class LoadableAd<L extends AdListener> implements Ad {

    final Handler handler = new Handler(Looper.getMainLooper());
    final String placementId;
    L listener;
    boolean loaded;
    private boolean invalidated;

    LoadableAd(String placementId) {
        this.placementId = placementId;
    }

    public LoadAdConfig.Builder<L> buildLoadAdConfig() {
        return new LoadAdConfig.Builder<>();
    }

    public void loadAd(LoadAdConfig<L> config) {
        listener = config.listener;
        handler.post(() -> {
            if (invalidated) return;
            loaded = true;
            onLoaded(listener);
        });
    }

    void onLoaded(L listener) {
        if (listener != null) listener.onAdLoaded(this);
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    /** Posts one listener call to the main looper; it is dropped if the listener is gone by then. */
    void post(Consumer<L> call) {
        handler.post(() -> {
            if (listener != null) call.accept(listener);
        });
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
        loaded = false;
        listener = null;
    }
}
