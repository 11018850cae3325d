// Stand-in for Facebook Audience Network (not served here, an ad service): native ad events.
package com.facebook.ads;

public interface NativeAdListener extends AdListener {

    void onMediaDownloaded(Ad ad);
}
