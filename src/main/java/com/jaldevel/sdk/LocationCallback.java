/*
 * Has one method, which receives a location as a string.
 */
package com.jaldevel.sdk;

interface LocationCallback {
    void onLocationReceived(String location);
}
