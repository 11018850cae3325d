// Stand-in for the StartApp SDK (not served here, an ad service): the ad handed to AdEventListener.
package com.startapp.sdk.adsbase;

public abstract class Ad {
}
