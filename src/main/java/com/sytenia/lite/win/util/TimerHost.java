/*
 * Empty marker interface; CountdownTimer's constructor takes an instance as host.
 */
package com.sytenia.lite.win.util;

public interface TimerHost {
}
