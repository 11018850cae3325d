/*
 * Single no-argument callback, returning nothing, for a caller to invoke.
 */
package com.sytenia.lite.win.util;

public interface ActionCallback {
    void onAction();
}
