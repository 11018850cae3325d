/*
 * Holds one process-wide boolean switch that starts false and stays false until some code assigns
 * it.
 */
package com.sytenia.lite.win;

public class AppFlags {

    public static boolean enabled = false;

}
