/*
 * The events the loader reports while fetching and finishing a survey.
 */
package com.jaldevel.sdk;

interface SurveyCallback {
    void onFetchSuccess(String response);

    void onFetchFailed(String errorCode, String response);

    void onSurveyFinished(String surveyResult);

    void onRequestStarted(String extraParam);
}
