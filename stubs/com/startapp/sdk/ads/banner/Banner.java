// Stand-in for the StartApp SDK (not served here, an ad service): a banner, a plain view showing the ad's text.
package com.startapp.sdk.ads.banner;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

public class Banner extends FrameLayout {

    public Banner(Context context) {
        super(context);
        TextView text = new TextView(context);
        text.setText("Test Ad: StartApp banner");
        addView(text);
    }
}
