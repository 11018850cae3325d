// Stand-in for Unity Ads 3.x (not served here, an ad service): events of a shown ad.
package com.unity3d.services.monetization.placementcontent.ads;

import com.unity3d.ads.UnityAds;

public interface IShowAdListener {

    void onAdStarted(String placementId);

    void onAdFinished(String placementId, UnityAds.FinishState finishState);
}
