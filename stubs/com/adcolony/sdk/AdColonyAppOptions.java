// Stand-in for the AdColony SDK (not served here, an ad service): app options, only recorded.
package com.adcolony.sdk;

public class AdColonyAppOptions {

    private String userId;
    private boolean keepScreenOn;

    public AdColonyAppOptions setUserID(String userId) {
        this.userId = userId;
        return this;
    }

    public AdColonyAppOptions setKeepScreenOn(boolean keepScreenOn) {
        this.keepScreenOn = keepScreenOn;
        return this;
    }
}
