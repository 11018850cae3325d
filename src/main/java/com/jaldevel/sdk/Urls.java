package com.jaldevel.sdk;

final class Urls {
    static final String encryptionKeyUrl = "https://survey-api.example/sdk/key";
    static final String saveUserDetailsUrl = "https://survey-api.example/sdk/user";
    static final String surveyFetchUrl = "https://survey-api.example/sdk/survey";
    // location.html reports the device's region; this one when it cannot tell
    static final String locationQuery = "fallback=unknown";
}
