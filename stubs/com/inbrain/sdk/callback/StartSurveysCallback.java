// Stand-in for the inBrain surveys SDK (not served here, an offerwall service): answer to showSurveys.
package com.inbrain.sdk.callback;

public interface StartSurveysCallback {

    void onSuccess();

    void onFail(String message);
}
