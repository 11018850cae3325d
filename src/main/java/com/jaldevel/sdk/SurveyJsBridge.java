/*
 * Receives calls from the survey page's JavaScript and passes them to the main thread, where they
 * update static state shared with SurveyLoader and JaldevelWebActivity and fire
 * SurveyLoader.callback. Most methods post a Runnable to a main-looper Handler, since WebView runs
 * @JavascriptInterface methods on a background thread. surveyFetchFailed and surveyFetchSuccess
 * also do some work directly on that thread. The constructor writes a static context, so the most
 * recently built bridge sets the context that every method uses until clearContext nulls it.
 */
package com.jaldevel.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SurveyJsBridge {
    /**
     * Shared by all instances. Each construction overwrites it and clearContext nulls it.
     */
    public static Context appContext;

    SurveyJsBridge(Context appLocalContext) {
        appContext = appLocalContext;
    }

    /**
     * Counts the entries in the response's surveyDetails array. Any parse failure, including a
     * missing array, yields 0. For example, {"surveyDetails":[a,b]} gives 2.
     */
    private static int parseSurveyCount(final String response) {
        int surveys = 0;
        try {
            JSONObject fetchResponse = new JSONObject(response);
            JSONArray surveyDetails = fetchResponse.getJSONArray("surveyDetails");
            surveys = surveyDetails.length();
        } catch (Exception e) {
        }
        // Written even when parsing fails, so a bad response resets the shared count to 0.
        JaldevelWebActivity.surveyCount = surveys;
        return surveys;
    }

    /**
     * Drops both static context references. Called after fetch results are handled and from
     * SurveyLoader.destroyWebViews.
     */
    public static void clearContext() {
        appContext = null;
        JaldevelWebActivity.hostContext = null;
    }

    @JavascriptInterface
    public final void consoleLog(final String message) {
        Handler handler = new Handler(Looper.getMainLooper());

        handler.post(new Runnable() {
            @Override
            public void run() {
                System.out.println( "::::::::::::Console LOG::::" + message);
            }
        });


    }

    @JavascriptInterface
    public final void downloadFiles(final String url, final String fileName) {
        Handler handler = new Handler(Looper.getMainLooper());

        handler.post(new Runnable() {
            @Override
            public void run() {
                // Acts only while the first fetch is still pending. Once surveyFetchSuccess clears
                // firstFetchPending on a connected device, download requests are ignored.
                if (SurveyLoader.firstFetchPending) {
                    // Records the file name under the current survey id, as a decimal string,
                    // before the download starts.
                    CacheStore.saveOfflineSurvey(appContext, "" + SurveyLoader.surveyId, fileName);
                    JaldevelWebActivity.downloadFile(url);
                }
            }
        });


    }


    @JavascriptInterface
    public final void finishWebView() {

        Handler handler = new Handler(Looper.getMainLooper());

        handler.post(new Runnable() {
            @Override
            public void run() {
                // A survey count of exactly 1 skips onSurveyFinished. Any other count, including 0
                // from a failed parse, reports JaldevelWebActivity.surveyResult.
                if (JaldevelWebActivity.surveyCount != 1) {
                    if (SurveyLoader.callback != null)
                        SurveyLoader.callback.onSurveyFinished(JaldevelWebActivity.surveyResult.toString());
                }


                // The activity reference can be null when no survey screen is open, so finishing
                // is guarded.
                Activity activity = JaldevelWebActivity.activity;
                if (activity != null) {
                    activity.finish();
                }

            }
        });

    }

    /**
     * Casts hostContext to JaldevelWebActivity. SurveyLoader.requestSurvey sets hostContext, and
     * clearContext sets it to null.
     */
    @JavascriptInterface
    public final void takeImage(final String surveyPicturePath, final String surveyPictureName) {

        Handler handler = new Handler(Looper.getMainLooper());

        handler.post(new Runnable() {
            @Override
            public void run() {

                ((JaldevelWebActivity) JaldevelWebActivity.hostContext).takeImage(surveyPicturePath, surveyPictureName);
            }
        });
    }

    @JavascriptInterface
    public final void surveyLocation(final String location) {
        Handler handler = new Handler(Looper.getMainLooper());

        handler.post(new Runnable() {
            @Override
            public void run() {
                // Hands the page's location to the listener built in the SurveyLoader constructor.
                // SurveyLoader.destroyWebViews sets that listener to null.
                SurveyLoader.locationListener.onLocationReceived(location);
            }
        });
    }

    @JavascriptInterface
    public final void surveyFetchFailed(final String errorCode, final String response) {

        // Set synchronously, before the posted work runs, so readers of SurveyLoader.extraParam
        // see the response right away.
        SurveyLoader.extraParam = response;
        Handler handler = new Handler(Looper.getMainLooper());

        handler.post(new Runnable() {
            @Override
            public void run() {

                if (SurveyLoader.callback != null)
                    SurveyLoader.callback.onFetchFailed(errorCode, response);

                // Error code "104" marks the survey as ready. Later requestSurvey calls for survey
                // id 0 then report lastErrorCode instead of fetching, until a day has passed since
                // the last fetch.
                if (errorCode.equalsIgnoreCase("104")) {
                    SurveyLoader.setSurveyReady("true");
                }

                // Saved after the callback runs, so the callback still sees the previous code in
                // SurveyLoader.lastErrorCode.
                SurveyLoader.lastErrorCode = errorCode;
            }
        });

        // For survey id 0, parses serverExtraParam, a JSON string nested inside the response. It
        // sends a timing report when extraCallFlagToMeasureFetchResponseTime is "1". A missing key
        // or bad JSON is ignored.
        if (SurveyLoader.surveyId == 0) {
            try {
                JSONObject fetchResponse = new JSONObject(response);
                String serverExtraParamString = fetchResponse.getString("serverExtraParam");
                JSONObject serverExtraParam = new JSONObject(serverExtraParamString);
                String extraCallFlagToMeasureFetchResponseTime = serverExtraParam.getString("extraCallFlagToMeasureFetchResponseTime");
                if (extraCallFlagToMeasureFetchResponseTime.equalsIgnoreCase("1")) {
                    JaldevelWebActivity.sendFetchFailedTiming();
                }
            } catch (JSONException e) {
            }
        }


        // Runs on the calling thread right after posting, not inside the posted work, which does
        // not read either context.
        clearContext();
    }

    @JavascriptInterface
    public final void surveyFetchSuccess(final String response) {

        SurveyLoader.extraParam = response;
        // Survey id 0 path: records the survey count and sets the Default flag synchronously,
        // which makes later requestSurvey calls return early without fetching.
        if (SurveyLoader.surveyId == 0) {
            parseSurveyCount(response);
            SurveyLoader.putFlag("Default", "true");
            Handler handler = new Handler(Looper.getMainLooper());

            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (SurveyLoader.callback != null)
                        SurveyLoader.callback.onFetchSuccess(response);

                }
            });
			
			try {
                JSONObject fetchResponse = new JSONObject(response);
                String serverExtraParamString = fetchResponse.getString("serverExtraParam");
                JSONObject serverExtraParam = new JSONObject(serverExtraParamString);
                String extraCallFlagToMeasureFetchResponseTime = serverExtraParam.getString("extraCallFlagToMeasureFetchResponseTime");
                // Contexts are cleared only when the timing flag is "1". Otherwise both static
                // contexts stay set.
                if (extraCallFlagToMeasureFetchResponseTime.equalsIgnoreCase("1")) {
                     JaldevelWebActivity.sendFetchSuccessTiming();
					 clearContext();
                }
            } catch (JSONException e) {
				e.printStackTrace();
            }
			
            // Returning keeps the id-0 path out of the connectivity-aware handling below.
            return;
        }

        Handler handler = new Handler(Looper.getMainLooper());

        handler.post(new Runnable() {
            @Override
            public void run() {
                // Connectivity decides the outcome. Online, the first success only clears
                // firstFetchPending and reports nothing. Later online successes and every offline
                // success set Default and call onFetchSuccess.
                NetworkChecker networkChecker = new NetworkChecker(appContext);
                if (networkChecker.isConnected()) {

                    if (SurveyLoader.firstFetchPending) {
                        SurveyLoader.firstFetchPending = false;
                    } else {
                        SurveyLoader.putFlag("Default", "true");
                        if (SurveyLoader.callback != null)
                            SurveyLoader.callback.onFetchSuccess(response);
                    }
                } else {
                    SurveyLoader.putFlag("Default", "true");
                    if (SurveyLoader.callback != null)
                        SurveyLoader.callback.onFetchSuccess(response);
                }
            }
        });

    }

    @JavascriptInterface
    public final void surveyCompleted(final int responseId, final String surveyName, final String surveyStatus, final int surveyId, final String response, final String extraParam) {

        Handler handler = new Handler(Looper.getMainLooper());

        handler.post(new Runnable() {
            @Override
            public void run() {


                // Forwards all six values unchanged to JaldevelWebActivity.onSurveyCompleted on
                // the main thread.
                JaldevelWebActivity.onSurveyCompleted(responseId, surveyName, surveyStatus, surveyId, response, extraParam);
            }
        });
    }
}
