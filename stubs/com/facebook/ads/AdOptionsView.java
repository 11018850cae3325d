// Stand-in for Facebook Audience Network (not served here, an ad service): the "AdChoices" mark of a native ad,
// a plain text view.
package com.facebook.ads;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AdOptionsView extends LinearLayout {

    public AdOptionsView(Context context, NativeAdBase nativeAd, NativeAdLayout nativeAdLayout) {
        super(context);
        TextView text = new TextView(context);
        text.setText("AdChoices");
        addView(text);
    }
}
