/*
 * Runs once per process, before any activity starts. It initialises the ad and InBrain SDKs,
 * publishes itself through a static instance, subscribes to a messaging topic and turns on crash
 * reporting. It also hands out one lazily created Volley RequestQueue that all callers share
 * through getInstance, and it stores a connectivity listener in a static field of
 * ConnectivityReceiver.
 */
package com.sytenia.lite.win;

import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.ads.AdSettings;
import com.facebook.ads.AudienceNetworkAds;
import com.google.firebase.messaging.FirebaseMessaging;
import com.inbrain.sdk.InBrain;
import com.sytenia.lite.win.R;
import com.sytenia.lite.win.util.ConnectivityReceiver;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.tasks.Task;

public class MyApplication extends Application {

    /**
     * The tag is built from Application.class, not from this subclass, so its value is
     * "Application"; it serves both as the log tag and as the default request tag.
     */
    private static final String TAG = Application.class
            .getSimpleName();

    /**
     * This queue is created on the first getRequestQueue call and then reused for every request
     * added through this instance.
     */
    private RequestQueue requestQueue;

    /**
     * The instance is set in onCreate, so getInstance returns null before then.
     */
    private static MyApplication instance;

    public static synchronized MyApplication getInstance() {
        return MyApplication.instance;
    }

    /**
     * An empty or null tag becomes "Application", so untagged requests share one tag; for example,
     * addToRequestQueue(req, "") tags req as "Application".
     */
    public <T> void addToRequestQueue(Request<T> req, String tag) {
        // set the default tag if tag is empty
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);

        // The request is queued through getRequestQueue rather than the field directly, so the
        // first call also creates the queue.
        getRequestQueue().add(req);
    }

    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            // The application context is used so that the queue, which lives as long as the
            // process, holds no reference to an activity.
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }

        return requestQueue;
    }

    public void setCallback(ConnectivityReceiver.ConnectivityListener listener) {
        // The field being written is static, so each call replaces the listener for every
        // ConnectivityReceiver, and only the latest one is kept.
        ConnectivityReceiver.listener = listener;
    }

    @Override
    public void onCreate() {
        // super.onCreate runs first so that the framework finishes setting up the Application
        // before any SDK uses this context.
        super.onCreate();
        AudienceNetworkAds.initialize(this);
        AdSettings.addTestDevice("YOUR_TEST_DEVICE_HASH");
        InBrain.getInstance().init(this, "YOUR_INBRAIN_CLIENT_ID", "YOUR_INBRAIN_CLIENT_SECRET");

        // The instance is assigned only after SDK initialisation, so code running inside those
        // init calls would see getInstance return null.
        instance = this;
        // The subscription is asynchronous: onCreate returns at once, and onSubscribeComplete runs
        // later when the task finishes.
        FirebaseMessaging.getInstance().subscribeToTopic("vgameradmin").addOnCompleteListener(task -> onSubscribeComplete(task));

        com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
    }

    /**
     * Starts with the success message and swaps in the failure message only when the task did not
     * succeed, then only logs it.
     */
    private void onSubscribeComplete(Task task) {
        String msg = getString(R.string.msg_subscribed);
        if (!task.isSuccessful()) {
            msg = getString(R.string.msg_subscribe_failed);
        }
        Log.d(TAG, msg);
    }
}
