package com.jaldevel.sdk;

/** What the SDK tells the app. */
public interface SurveyListener {
    /** The user was disqualified from the survey. */
    void onUserDisqualified(int responseCode, String responseMessage, String uniqueEventIdentifier, boolean rewardSent, String event);

    /** No survey (or the request was refused): the reason and the extra parameter. */
    void onSurveyNotAvailable(String event, String missingData);

    /** A survey is ready to show. */
    void onSurveyReady(String event);

    /** The survey screen is shown. */
    void onSurveyDisplayed(String event);

    /** The survey's answers could not be sent. */
    void onSurveyUploadFailed(String event);

    /** The SDK is done: the survey screen was closed. */
    void onSurveyFinished(String event);

    /** The survey screen is gone. */
    void onSurveyClosed(String event);

    /** Stats (e.g. the fetch response time). */
    void onStatsEvent(int errorCode, String reason, String uniqueEventIdentifier, boolean rewardSent, String event);

    /** The survey request was sent. */
    void onSurveyRequested(String event);

    /** The survey was completed: its reward. */
    void onSurveyCompleted(int reward, String surveyName, String uniqueEventIdentifier, boolean rewardSent, String event);
}
