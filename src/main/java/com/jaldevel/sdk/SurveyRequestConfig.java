/*
 * Holds two static strings, requestTag and requestData, both initially empty.
 */
package com.jaldevel.sdk;

public final class SurveyRequestConfig {
    public static String requestTag="";
    public static String requestData="";
}
