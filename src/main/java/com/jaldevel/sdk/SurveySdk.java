package com.jaldevel.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** The SDK's entry point: set up with the publisher's ids, then ask for a survey (requestSurvey), show it (showSurvey) and let go (destroy). */
public final class SurveySdk {
    private final SurveyLoader loader;

    public SurveySdk(Context context, String pubId, String appId, SurveyListener listener) {
        RequestBuilder.pubId = pubId;
        RequestBuilder.appId = appId;
        JaldevelWebActivity.listener = listener;
        loader = new SurveyLoader(context, callback(listener));
    }

    /** Asks for a survey: the listener hears onSurveyReady or onSurveyNotAvailable, never before this call returns. */
    public void requestSurvey(final Context context, final SurveyListener listener, final String extraParam) {
        JaldevelWebActivity.listener = listener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loader.requestSurvey(context, callback(listener), 0, extraParam);
            }
        });
    }

    /** Shows the survey that requestSurvey fetched. */
    public void showSurvey(Context context, SurveyListener listener) {
        JaldevelWebActivity.listener = listener;
        loader.context = context;
        new Handler(Looper.getMainLooper()).post(new ActivityLauncher(loader));
    }

    public void destroy() {
        SurveyLoader.destroyWebViews();
    }

    private static SurveyCallback callback(final SurveyListener listener) {
        return new SurveyCallback() {
            @Override
            public void onFetchSuccess(String response) {
                listener.onSurveyReady(response);
            }

            @Override
            public void onFetchFailed(String errorCode, String response) {
                listener.onSurveyNotAvailable(errorCode, response);
            }

            @Override
            public void onSurveyFinished(String surveyResult) {
                listener.onSurveyFinished(surveyResult);
            }

            @Override
            public void onRequestStarted(String extraParam) {
                listener.onSurveyRequested(extraParam);
            }
        };
    }
}
