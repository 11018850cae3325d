// Stand-in for the AdColony SDK (not served here, an ad service): banner sizes in dp.
package com.adcolony.sdk;

public class AdColonyAdSize {

    public static final AdColonyAdSize MEDIUM_RECTANGLE = new AdColonyAdSize(300, 250);

    final int width;
    final int height;

    public AdColonyAdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
