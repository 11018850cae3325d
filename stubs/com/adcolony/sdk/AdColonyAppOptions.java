// Stand-in for the AdColony SDK (not served here, an ad service): app options (the stand-in heeds none).
package com.adcolony.sdk;

public class AdColonyAppOptions {

    public AdColonyAppOptions setUserID(String userId) {
        return this;
    }

    public AdColonyAppOptions setKeepScreenOn(boolean keepScreenOn) {
        return this;
    }
}
