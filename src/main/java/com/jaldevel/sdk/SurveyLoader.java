/*
 * Drives survey fetching. The constructor fetches key material, saves it with CacheStore, and
 * loads a location page in a WebView whose bridge reports back through locationListener.
 * requestSurvey fetches only once a location is stored (isIPLocation is "1"). Until then it marks
 * the request pending, and the listener replays it. It then applies a daily readiness check, a
 * 10-second flood limit and the Default flag, and posts an encrypted request in a fresh WebView,
 * or loads cached HTML when offline for a non-zero survey id. Most state is static and shared with
 * SurveyJsBridge and JaldevelWebActivity, so each new instance or request overwrites earlier
 * values.
 */
package com.jaldevel.sdk;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class SurveyLoader {
    static int surveyId;
    static SurveyCallback callback;
    /**
     * Written directly from bridge calls that arrive off the main thread. volatile makes those
     * writes visible to other threads.
     */
    public static volatile String extraParam = "";
    static SharedPreferences prefs;
    public static WebView webView;
    /**
     * Recreated empty by each constructor, so a new SurveyLoader clears the Default flag. A
     * ConcurrentHashMap, so bridge writes from a background thread are tolerated.
     */
    public static Map<String, String> flags;
    public static boolean surveyEnabled;
    /**
     * Starts true and is cleared only by the first online success for a non-zero survey id. It
     * gates downloadFiles.
     */
    public static boolean firstFetchPending = true;
    public static LocationCallback locationListener;
    public static String lastErrorCode;
    public static File locationDir;
    Context context;
    int requestCount = 0;
    String locationName = "defaultLocation";
    /**
     * Set when requestSurvey runs before a location is stored, so the location listener repeats
     * the request.
     */
    boolean pendingRequest = false;
    NetworkRequestTask fetchIpLocation;

    public SurveyLoader(Context ctx, SurveyCallback cb) {
        callback = cb;
        prefs = ctx.getSharedPreferences("com.survey.one.library.shared.preference", Context.MODE_PRIVATE);
        flags = new ConcurrentHashMap<String, String>();
        // Acts only until a location is stored: once isIPLocation is "1", later calls do nothing.
        // It saves user details if not yet saved, stores the location, then replays a pending
        // request with the current static arguments.
        locationListener = new LocationCallback() {
            @Override
            public void onLocationReceived(String location) {
                if (!prefs.getString("isIPLocation", "").equalsIgnoreCase("1")) {

                    if (!prefs.getString("save_user_details_flag", "").equalsIgnoreCase("1")) {
                        saveUserDetails();
                    }

                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("isIPLocation", "1");
                    editor.putString("IPlocation", location);
                    // commit writes synchronously, so the isIPLocation check in requestSurvey
                    // passes on the replay just below.
                    editor.commit();

                    if (pendingRequest)
                        requestSurvey(context, callback, surveyId, extraParam);
                }
            }
        };
        context = ctx;
        // Gets or creates the private app directory location_defaultLocation. Failures are
        // swallowed, leaving locationDir unchanged.
        try {
            ContextWrapper cw = new ContextWrapper(context.getApplicationContext());
            locationDir = cw.getDir("location_"+locationName, Context.MODE_PRIVATE);
            if(!locationDir.exists())
                locationDir.mkdirs();
        }catch (Exception e){}


        // Builds key material from the enkey array and saves it. It then either saves user
        // details, when a location is already known, or starts the location page.
        fetchIpLocation = new NetworkRequestTask() {
            @Override
            public void onResponse(final String response) {
                ArrayList ipLocation = new ArrayList<String>();
                try {
                    JSONArray ips = new JSONObject(response).getJSONArray("enkey");
                    for (int i = 0; i < ips.length(); i++) {

                        // Entries 2 and 7 are incremented and entry 4 decremented, each re-padded
                        // to at least two digits. For example, "09" at index 2 becomes "10". Other
                        // entries are kept as strings.
                        if(i == 2)
                            ipLocation.add(String.format("%02d",(Integer.parseInt( ips.getString(i) ) + 1) )  );
                        else  if(i == 4)
                            ipLocation.add(String.format("%02d",(Integer.parseInt( ips.getString(i) ) - 1) )  );
                        else  if(i == 7)
                            ipLocation.add(String.format("%02d",(Integer.parseInt( ips.getString(i) ) + 1) )  );
                        else
                            ipLocation.add(ips.getString(i));

                    }

                    // The key string joins eight adjusted entries in the order 6,1,2,4,3,7,0,5.
                    // The numeric value joins entries 8 to 10, so the array needs at least eleven
                    // entries.
                    String keyStr = ipLocation.get(6)+ ""+ipLocation.get(1)+ ""+ipLocation.get(2)+ ""+ipLocation.get(4)+ ""+ipLocation.get(3)+ ""+ipLocation.get(7)+ ""+ipLocation.get(0)+ ""+ipLocation.get(5);

                    Long keyLong = Long.parseLong(ipLocation.get(8) + ""+ipLocation.get(9) + ""+ipLocation.get(10));
                    // Stored under the label "543", the same label that saveUserDetails and
                    // requestSurvey read back when encrypting.
                    CacheStore.saveEncryptionKey(context,"543",keyLong,keyStr);

                    if (prefs.getString("isIPLocation", "").equalsIgnoreCase("1")) {
                        if (!prefs.getString("save_user_details_flag", "").equalsIgnoreCase("1")) {
                            saveUserDetails();
                        }
                        return;
                    }

                    // The location page runs in a WebView that is not attached to any layout here.
                    // Its bridge calls surveyLocation, which reaches locationListener.
                    webView = new WebView(context.getApplicationContext());

                    RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    webView.setLayoutParams(relativeParams);

                    JaldevelWebActivity.jsBridge = new SurveyJsBridge(context);
                    JaldevelWebActivity.surveyWebView = webView;

                    JaldevelWebActivity.configureWebView();

                    webView.loadUrl("file:///android_asset/location.html?" + Urls.locationQuery);


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };

        Map<String, String> params = new HashMap<String, String>();
        fetchIpLocation.params = params;
        // Starts only when the network is up. Otherwise requestSurvey starts this same task later,
        // because an AsyncTask runs once and its status is still PENDING.
        if(CacheStore.isNetworkAvailable(context))
            fetchIpLocation.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, Urls.encryptionKeyUrl);
    }


    public static void putFlag(String flagName, String value) {
        flags.put(flagName, value);
    }

    /**
     * A missing flag makes the lookup throw, which is caught. That, or any value other than a
     * case-insensitive "true", gives false.
     */
    public static boolean isFlagTrue(String flagName) {
        boolean res = false;
        try {
            if (flags.get(flagName).equalsIgnoreCase("true")) {
                res = true;
            }
        } catch (Exception e) {
        }

        return res;
    }

    /**
     * Nulls the listener, detaches and destroys the loader's WebView, then clears the bridge
     * contexts. The constructor and requestSurvey assign the same WebView to
     * JaldevelWebActivity.surveyWebView, so that reference is released here too.
     */
    public static void destroyWebViews() {
        locationListener = null;
        if (webView != null) {
            ViewGroup parentVg = (ViewGroup) webView.getParent();
            if (parentVg != null)
                parentVg.removeView(webView);
            webView.destroy();
            webView = null;
        }

        if (JaldevelWebActivity.jsBridge != null) {
            SurveyJsBridge.clearContext();
            JaldevelWebActivity.jsBridge = null;
        }
        if (JaldevelWebActivity.surveyWebView != null) {
            JaldevelWebActivity.surveyWebView.destroy();
            JaldevelWebActivity.surveyWebView = null;
        }
    }


    /**
     * Written with commit, so the next requestSurvey call sees the value at once.
     */
    public static void setSurveyReady(String value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("isSurveyReady", value);
        editor.commit();
    }

    /**
     * True only when responseId is the string "0". Malformed JSON or a missing key gives false.
     */
    private static boolean isSuccessResponse(String response) {
        boolean res = false;
        try {
            JSONObject obj = new JSONObject(response);
            res = obj.getString("responseId").equals("0");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return res;
    }

    /**
     * Sends base parameters plus purpose and SDK version as one q parameter, encrypted with the
     * key saved under "543" ("NOT_SET" before one exists). On success it sets
     * save_user_details_flag, so the constructor and listener skip this afterwards.
     */
    protected void saveUserDetails() {
        Map<String, String> data = RequestBuilder.buildBaseParams(context);
        data.put("purpose", "save-user-details");
        data.put("sdk_version", context.getString(R.string.b));

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("survey_test_code", "");
        editor.commit();

        String encrypted_postbody = Encryptor.encrypt(RequestBuilder.serialize(data),CacheStore.getEncryptionKey(context, "543", "NOT_SET"));
        NetworkRequestTask requestTask = new NetworkRequestTask() {
            @Override
            public void onResponse(final String response) {
                if (isSuccessResponse(response)) {
                    SharedPreferences.Editor editor = (prefs).edit();
                    editor.putString("save_user_details_flag", "1");
                    editor.commit();
                }
            }
        };

        // The map is reused: cleared after encryption so only the encrypted body q is sent.
        data.clear();
        data.put("q", encrypted_postbody);
        requestTask.params = data;
        requestTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, Urls.saveUserDetailsUrl);
    }

    /**
     * Overwrites the shared static arguments first, so the listener's replay and the bridge
     * callbacks use this call's values.
     */
    public final void requestSurvey(Context ctx, SurveyCallback cb, int i, String extra_param) {
        context = ctx;
        callback = cb;
        extraParam = extra_param;
        surveyId = i;

        // Without a stored location, defers: marks the request pending and starts the key fetch
        // only if it never ran and the network is up.
        if (!prefs.getString("isIPLocation", "").equalsIgnoreCase("1")) {
            pendingRequest = true;
            if (fetchIpLocation.getStatus() == AsyncTask.Status.PENDING && CacheStore.isNetworkAvailable(context))
                fetchIpLocation.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, Urls.encryptionKeyUrl);
            return;
        }


        Calendar c = Calendar.getInstance();
        String currentTS = new SimpleDateFormat("dd-MMM-yyyy").format(c.getTime());
        //CHECK FOR THE RESTRICTIONS

        if (surveyId == 0) {
            // For survey id 0, readiness expires 24 hours (86,400,000 ms) after the last fetch
            // timestamp. A missing timestamp reads as 0, so readiness expires.
            if (Long.parseLong("" + c.getTimeInMillis()) > (Long.parseLong(prefs.getString("last_fetch_request_timestamp", "0")) + (1000 * 60 * 60 * 24))) {
                setSurveyReady("false");
            }

            // While ready, reports onFetchFailed with the last error code and fetches nothing.
            if (prefs.getString("isSurveyReady", "").equalsIgnoreCase("true")) {
                if (callback != null) {
                    callback.onFetchFailed(lastErrorCode, extraParam);
                }
                return;
            }
        }

        // Flood limit: a new fetch needs more than 10,000 ms since the stored timestamp. For
        // example, a last fetch at 1,000,000 allows requests from 1,010,001 on. The timestamp
        // updates before validation, so calls rejected below still restart the window.
        if (Long.parseLong("" + c.getTimeInMillis()) > (Long.parseLong(prefs.getString("last_fetch_request_timestamp", "0")) + 10000)) {


            SharedPreferences.Editor editor = (prefs).edit();
            editor.putString("last_fetch_request_timestamp", "" + c.getTimeInMillis());
            editor.commit();


            // The extra parameter must be empty or valid JSON. Otherwise the request fails with an
            // explanatory message.
            if (RequestBuilder.isValidJson(extra_param) || extra_param.equalsIgnoreCase("")) {

            } else {
                if (callback != null) {
                    callback.onFetchFailed("JALDEVEL :: Extra Parameter should be blank or valid json object", extraParam);
                }
                return;
            }

            // After a success has set Default, requests return silently, with no callback.
            if (SurveyLoader.isFlagTrue("Default")) {
                return;
            }

            String tempTs = prefs.getString("last_survey_upload_timestamp", "NOT_SET");

            // The user counter resets to 0 whenever last_survey_upload_timestamp differs from
            // today's dd-MMM-yyyy date, including when it is unset.
            if (!currentTS.equalsIgnoreCase(tempTs)) {
                editor = (prefs).edit();
                editor.putInt("user_counter", 0);
                editor.commit();
            }


            requestCount++;


            // Any previous fetch WebView is destroyed and replaced. A new bridge points
            // SurveyJsBridge.appContext at this call's context.
            if (webView != null)
                webView.destroy();
            webView = new WebView(context.getApplicationContext());

            RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            webView.setLayoutParams(relativeParams);

            JaldevelWebActivity.jsBridge = new SurveyJsBridge(context);
            JaldevelWebActivity.surveyWebView = webView;

            JaldevelWebActivity.configureWebView();

            /* Survey Request Start */
            Map<String, String> data = RequestBuilder.buildBaseParams(context);
            data.put("purpose", "get-survey-details-sdk");
            data.put("sdk_version", context.getString(R.string.b));
            data.put("app_location", "Default");
            // A stored survey_id preference takes priority over the argument.
            data.put("survey_id", prefs.getString("survey_id", "" + surveyId));
            data.put("extra_param", extra_param);
            // client_app_url is sent only for a specific, non-zero survey id.
            if (SurveyLoader.surveyId != 0) {
                data.put("client_app_url", "true");
            }


            editor = prefs.edit();
            editor.putString("survey_test_code", "");
            editor.commit();

            // Encrypted with the key saved under "543", then URL-encoded as q=. The catch leaves
            // the body empty.
            String encrypted_postbody = Encryptor.encrypt(RequestBuilder.serialize(data),CacheStore.getEncryptionKey(context, "543", "NOT_SET"));

            String encoded_postbody = "";
            try {
                encoded_postbody = "q=" + URLEncoder.encode(encrypted_postbody, "UTF-8");
            } catch (UnsupportedEncodingException e) {
            }

            // Must be set before loading, because the connectivity check below and the bridge's
            // takeImage read it.
            JaldevelWebActivity.hostContext = context;

            // Survey id 0 always posts online. A non-zero id falls back to HTML cached by
            // CacheStore when offline, and fails if none is stored for that id.
            if (SurveyLoader.surveyId == 0) {
                webView.postUrl(Urls.surveyFetchUrl, encoded_postbody.getBytes());
            } else {
                if (new NetworkChecker(JaldevelWebActivity.hostContext).isConnected()) {
                    webView.postUrl(Urls.surveyFetchUrl, encoded_postbody.getBytes());
                } else {
                    String html = CacheStore.getOfflineSurvey(context, "" + surveyId, "");
                    if (html.equalsIgnoreCase("")) {
                        if (callback != null)
                            callback.onFetchFailed("JALDEVEL :: Request cancelled.You are offline so Please download survey first.", extraParam);
                        return;
                    }
                    webView.loadDataWithBaseURL("", html, "text/html", "utf-8", "");
                }

            }


            // Fires only after a load has started; the early returns above skip it.
            if (callback != null)
                callback.onRequestStarted(extraParam);


        } else {
            // Rejected calls get a flood message, and this branch does not update the stored
            // timestamp.
            if (callback != null)
                callback.onFetchFailed("JALDEVEL :: Request cancelled. Flood detected. Please wait for 10 seconds before making a new request", extraParam);

        }
    }


}
