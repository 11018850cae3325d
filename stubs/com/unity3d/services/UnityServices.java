// Stand-in for Unity Ads 3.x (not served here, an ad service): the kinds of start-up error (the stand-in reports none).
package com.unity3d.services;

public class UnityServices {

    public enum UnityServicesError {
        INVALID_ARGUMENT,
        INIT_SANITY_CHECK_FAIL
    }
}
