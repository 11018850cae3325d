// Stand-in for Facebook Audience Network (not served here, an ad service): the ad that every listener is given.
package com.facebook.ads;

public interface Ad {

    String getPlacementId();

    boolean isAdInvalidated();

    void destroy();
}
