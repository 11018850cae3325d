// Stand-in for Facebook Audience Network (not served here, an ad service): a banner that "loads" at once
// (no network) and shows the ad's text; onAdLoaded then onLoggingImpression, posted to the main looper.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout implements Ad {

    private final String placementId;
    private final AdSize adSize;
    private AdListener listener;
    private boolean invalidated;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
        this.adSize = adSize;
    }

    public LoadAdConfig.Builder<AdListener> buildLoadAdConfig() {
        return new LoadAdConfig.Builder<>();
    }

    public void loadAd() {
        loadAd(new LoadAdConfig<>(null));
    }

    public void loadAd(LoadAdConfig<AdListener> config) {
        listener = config.listener;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (invalidated) return;
            TextView text = new TextView(getContext());
            text.setText("Test Ad: " + placementId);
            text.setMinHeight((int) (adSize.getHeight() * getResources().getDisplayMetrics().density));
            removeAllViews();
            addView(text);
            text.setOnClickListener(v -> {
                // A click only reports onAdClicked here; the real banner also opens the
                // advertiser's destination.
                if (listener != null) listener.onAdClicked(this);
            });
            // Nothing here ever calls onError, while the real banner reports failures such as no
            // fill through it.
            if (listener != null) listener.onAdLoaded(this);
            if (listener != null) listener.onLoggingImpression(this);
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
        listener = null;
        removeAllViews();
    }
}
