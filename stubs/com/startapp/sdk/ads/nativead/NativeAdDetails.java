// Stand-in for the StartApp SDK (not served here, an ad service): one loaded native ad.
package com.startapp.sdk.ads.nativead;

public class NativeAdDetails {
}
