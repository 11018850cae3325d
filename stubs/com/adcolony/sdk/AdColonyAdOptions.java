// Stand-in for the AdColony SDK (not served here, an ad service): per-request ad options (none are used).
package com.adcolony.sdk;

public class AdColonyAdOptions {
}
