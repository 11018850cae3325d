// Stand-in for Unity Ads 3.x (not served here, an ad service): what a placement offers.
package com.unity3d.services.monetization.placementcontent.core;

public abstract class PlacementContent {

    protected final String placementId;

    protected PlacementContent(String placementId) {
        this.placementId = placementId;
    }

    public abstract String getType();
}
