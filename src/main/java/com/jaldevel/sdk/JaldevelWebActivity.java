/*
 * Hosts the survey page in its own activity and passes what the page reports on to the app's
 * SurveyListener. The WebView, bridge and listener are static fields that are filled before
 * launch. configureWebView wires the bridge into the page, onCreate moves surveyWebView into this
 * screen, and onDestroy clears the static screen references and reports the close.
 * onSurveyCompleted turns the page's result into a completed, disqualified or upload-failed
 * callback, while the static helpers save pages for offline use and report how long a fetch took.
 */
package com.jaldevel.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/** The survey screen: shows the page that the loader fetched into surveyWebView; the page talks to jsBridge. */
public class JaldevelWebActivity extends Activity {
    public static int surveyCount;
    /**
     * hostContext and activity point at the showing screen from onCreate until its onDestroy.
     */
    public static Context hostContext;
    public static Activity activity;
    public static String surveyResult = "";
    public static SurveyJsBridge jsBridge;
    public static WebView surveyWebView;
    /**
     * Set by SurveySdk; each callback here calls it directly, so it must be set before any of them
     * runs.
     */
    static SurveyListener listener;

    /**
     * Request code that lets onActivityResult pick out the camera's answer.
     */
    private static final int TAKE_IMAGE = 1;
    /**
     * Target of the pending photo, set by takeImage and read when the camera returns.
     */
    private File imageFile;

    /** JavaScript on the pages (location.html, the survey page) and the bridge under the name they call it by. */
    static void configureWebView() {
        WebSettings settings = surveyWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        // The page calls the bridge by the name JaldevelBridge, so this name and the page's calls
        // must match.
        surveyWebView.addJavascriptInterface(jsBridge, "JaldevelBridge");
        // Any WebViewClient makes the WebView load followed links itself instead of handing them
        // to a browser.
        surveyWebView.setWebViewClient(new WebViewClient());
    }

    /** Keeps a survey page for offline use, in the SDK's folder under the URL's file name. */
    static void downloadFile(final String url) {
        NetworkRequestTask download = new NetworkRequestTask() {
            @Override
            public void onResponse(String html) {
                // The file is named after the URL's last path segment; for example, .../s/42.html
                // is saved as 42.html in the SDK's folder.
                File file = new File(SurveyLoader.locationDir, Uri.parse(url).getLastPathSegment());
                try {
                    FileOutputStream out = new FileOutputStream(file);
                    // On a failed download the task hands over "", and that empty text is written
                    // as the file.
                    out.write(html.getBytes("UTF-8"));
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        };
        // An empty params map makes NetworkRequestTask send a GET.
        download.params = new HashMap<String, String>();
        // The thread-pool executor lets the download run beside other tasks instead of waiting
        // behind them on the serial executor.
        download.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
    }

    static void sendFetchSuccessTiming() {
        sendFetchTiming("fetch_success");
    }

    static void sendFetchFailedTiming() {
        sendFetchTiming("fetch_failed");
    }

    /** Stats: the time from the survey request to its answer. */
    private static void sendFetchTiming(String event) {
        // The request time is stored as text. With no stored value, "0" is parsed; for example, a
        // stored 1000 and a current time of 1350 give "fetch response time 350 ms".
        long requested = Long.parseLong(SurveyLoader.prefs.getString("last_fetch_request_timestamp", "0"));
        long elapsed = Calendar.getInstance().getTimeInMillis() - requested;
        listener.onStatsEvent(0, "fetch response time " + elapsed + " ms", event, false, SurveyLoader.extraParam);
    }

    static void onSurveyCompleted(int responseId, String surveyName, String surveyStatus, int surveyId, String response, String extraParam) {
        surveyResult = response;
        // For example, surveyId 12 and responseId 7 give the event id "12_7".
        String eventId = surveyId + "_" + responseId;
        // Matching ignores case; any status other than completed or disqualified is passed on as
        // the reason the upload failed.
        if (surveyStatus.equalsIgnoreCase("completed")) {
            SharedPreferences.Editor editor = SurveyLoader.prefs.edit();
            // Stores the day in the pattern dd-MMM-yyyy, with month names in the device's default
            // locale.
            editor.putString("last_survey_upload_timestamp", new SimpleDateFormat("dd-MMM-yyyy").format(Calendar.getInstance().getTime()));
            // Counts completed surveys on this device.
            editor.putInt("user_counter", SurveyLoader.prefs.getInt("user_counter", 0) + 1);
            editor.commit();

            int reward = 0;
            // A response that is not JSON, or that has no numeric reward, leaves reward at 0 and
            // still reports completion.
            try {
                reward = new JSONObject(response).getInt("reward");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            listener.onSurveyCompleted(reward, surveyName, eventId, true, extraParam);
        } else if (surveyStatus.equalsIgnoreCase("disqualified")) {
            listener.onUserDisqualified(responseId, surveyName, eventId, false, extraParam);
        } else {
            listener.onSurveyUploadFailed(surveyStatus);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        hostContext = this;
        // A view can have only one parent, so the shared WebView is detached from any earlier
        // screen; otherwise setContentView would throw.
        ViewGroup parent = (ViewGroup) surveyWebView.getParent();
        if (parent != null)
            parent.removeView(surveyWebView);
        setContentView(surveyWebView);
        listener.onSurveyDisplayed("survey_displayed");
    }

    /** A photo question: the camera's picture is kept as name in the folder path of the SDK's folder. */
    void takeImage(String surveyPicturePath, String surveyPictureName) {
        // For example, path "photos" and name "q3.jpg" give <locationDir>/photos/q3.jpg.
        imageFile = new File(new File(SurveyLoader.locationDir, surveyPicturePath), surveyPictureName);
        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), TAKE_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // If the camera was cancelled or returned no intent, no file is written.
        if (requestCode == TAKE_IMAGE && resultCode == RESULT_OK && data != null) {
            // With no output URI passed to the camera, the "data" extra holds only a small bitmap.
            Bitmap picture = (Bitmap) data.getExtras().get("data");
            // Creates the folders named by takeImage's path first, so that path need not exist
            // beforehand.
            imageFile.getParentFile().mkdirs();
            try {
                FileOutputStream out = new FileOutputStream(imageFile);
                // Quality 90 out of 100 balances file size against detail.
                picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears each reference only if it still holds this instance, so a newer survey screen
        // created before this one was destroyed keeps its own.
        if (activity == this)
            activity = null;
        if (hostContext == this)
            hostContext = null;
        listener.onSurveyClosed("survey_closed");
    }
}
