// Stand-in for the AdColony SDK (not served here, an ad service): the reward handed to onReward when an
// interstitial has been watched.
package com.adcolony.sdk;

public class AdColonyReward {
}
