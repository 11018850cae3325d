// Stand-in for the AdColony SDK (not served here, an ad service): the zone named in onRequestNotFilled (the
// stand-in fills every request, so it never hands one out).
package com.adcolony.sdk;

public class AdColonyZone {
}
