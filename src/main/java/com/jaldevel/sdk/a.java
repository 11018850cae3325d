package com.jaldevel.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** The SDK's entry point: set up with the publisher's ids, then ask for a survey (c), show it (f) and let go (b). */
public final class a {
    private final SurveyLoader loader;

    public a(Context context, String pubId, String appId, b listener) {
        RequestBuilder.pubId = pubId;
        RequestBuilder.appId = appId;
        JaldevelWebActivity.listener = listener;
        loader = new SurveyLoader(context, callback(listener));
    }

    /** Asks for a survey: the listener hears c (ready) or b (none), never before this call returns. */
    public void c(final Context context, final b listener, final String extraParam) {
        JaldevelWebActivity.listener = listener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loader.requestSurvey(context, callback(listener), 0, extraParam);
            }
        });
    }

    /** Shows the survey that c fetched. */
    public void f(Context context, b listener) {
        JaldevelWebActivity.listener = listener;
        loader.context = context;
        new Handler(Looper.getMainLooper()).post(new ActivityLauncher(loader));
    }

    public void b() {
        SurveyLoader.destroyWebViews();
    }

    private static SurveyCallback callback(final b listener) {
        return new SurveyCallback() {
            @Override
            public void onFetchSuccess(String response) {
                listener.c(response);
            }

            @Override
            public void onFetchFailed(String errorCode, String response) {
                listener.b(errorCode, response);
            }

            @Override
            public void onSurveyFinished(String surveyResult) {
                listener.f(surveyResult);
            }

            @Override
            public void onRequestStarted(String extraParam) {
                listener.i(extraParam);
            }
        };
    }
}
