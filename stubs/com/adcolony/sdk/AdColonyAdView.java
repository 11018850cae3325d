// Stand-in for the AdColony SDK (not served here, an ad service): a banner, a plain view showing the ad's text.
package com.adcolony.sdk;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdColonyAdView extends FrameLayout {

    AdColonyAdView(Context context, String zoneId, AdColonyAdSize adSize) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        TextView text = new TextView(context);
        text.setText("Test Ad: " + zoneId);
        text.setMinWidth((int) (adSize.width * density));
        text.setMinHeight((int) (adSize.height * density));
        addView(text);
    }

    public boolean destroy() {
        removeAllViews();
        return true;
    }
}
