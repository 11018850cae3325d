// Stand-in for Unity Ads 3.x (not served here, an ad service): how a shown ad ended.
package com.unity3d.ads;

public class UnityAds {

    public enum FinishState {
        ERROR,
        SKIPPED,
        COMPLETED
    }
}
