// Stand-in for Facebook Audience Network (not served here, an ad service): the native ad bound to the app's own
// views; registering them logs the impression (posted to the main looper) and their clicks report onAdClicked.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

import java.util.List;

public class NativeAd extends NativeAdBase {

    private List<View> clickableViews;

    public NativeAd(Context context, String placementId) {
        super(context, placementId);
    }

    public void registerViewForInteraction(View view, MediaView mediaView, MediaView adIconView, List<View> clickableViews) {
        registerViewForInteraction(view, mediaView, clickableViews);
    }

    public void registerViewForInteraction(View view, MediaView mediaView, List<View> clickableViews) {
        unregisterView();
        this.clickableViews = clickableViews;
        for (View clickable : clickableViews) {
            if (clickable != null) {
                clickable.setOnClickListener(v -> {
                    if (listener != null) listener.onAdClicked(this);
                });
            }
        }
        handler.post(() -> {
            if (listener != null) listener.onLoggingImpression(this);
        });
    }

    @Override
    public void unregisterView() {
        if (clickableViews != null) {
            for (View clickable : clickableViews) {
                if (clickable != null) clickable.setOnClickListener(null);
            }
            clickableViews = null;
        }
    }
}
