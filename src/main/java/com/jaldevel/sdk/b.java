package com.jaldevel.sdk;

/** What the SDK tells the app. */
public interface b {
    /** The user was disqualified from the survey. */
    void a(int responseCode, String responseMessage, String uniqueEventIdentifier, boolean rewardSent, String event);

    /** No survey (or the request was refused): the reason and the extra parameter. */
    void b(String event, String missingData);

    /** A survey is ready to show. */
    void c(String event);

    /** The survey screen is shown. */
    void d(String event);

    /** The survey's answers could not be sent. */
    void e(String event);

    /** The SDK is done: the survey screen was closed. */
    void f(String event);

    /** The survey screen is gone. */
    void g(String event);

    /** Stats (e.g. the fetch response time). */
    void h(int errorCode, String reason, String uniqueEventIdentifier, boolean rewardSent, String event);

    /** The survey request was sent. */
    void i(String event);

    /** The survey was completed: its reward. */
    void j(int reward, String surveyName, String uniqueEventIdentifier, boolean rewardSent, String event);
}
