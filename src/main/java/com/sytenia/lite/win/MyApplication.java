package com.sytenia.lite.win;

import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.ads.AdSettings;
import com.facebook.ads.AudienceNetworkAds;
import com.google.firebase.messaging.FirebaseMessaging;
import com.inbrain.sdk.a;
import com.sytenia.lite.win.R;
import com.sytenia.lite.win.util.ConnectivityReceiver;

import x0.a.a.o_2;
import x0.a.a.w.k;
import x0.a.a.w.n;
import x0.c.a.c.e.i;

public class MyApplication extends Application {

    private static final String TAG = Application.class
            .getSimpleName();

    private o_2 requestQueue;

    private static MyApplication instance;

    /**
     * Returns null until onCreate has assigned the instance.
     */
    public static synchronized MyApplication getInstance() {
        return MyApplication.instance;
    }

    /**
     * The default tag is "Application", the simple name of the framework class rather than this
     * subclass.
     */
    public <T> void addToRequestQueue(k req, String tag) {
        // set the default tag if tag is empty
        req.l0(TextUtils.isEmpty(tag) ? TAG : tag);

        getRequestQueue().a(req);
    }

    /**
     * Created on first use from the application context, and then reused for every later request.
     */
    public o_2 getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = n.a(getApplicationContext());
        }

        return requestQueue;
    }

    public void setCallback(ConnectivityReceiver.ConnectivityListener listener) {
        // The field is static, so one listener serves the whole process, and each call replaces
        // the previous one.
        ConnectivityReceiver.listener = listener;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AudienceNetworkAds.initialize(this);
        AdSettings.addTestDevice("YOUR_TEST_DEVICE_HASH");
        a.x().A(this, "YOUR_INBRAIN_CLIENT_ID", "YOUR_INBRAIN_CLIENT_SECRET");

        instance = this;
        // The subscription result is only logged, and nothing else depends on it.
        FirebaseMessaging.getInstance().f("vgameradmin").c(task -> onSubscribeComplete(task));

        com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
    }

    private void onSubscribeComplete(i task) {
        String msg = getString(R.string.msg_subscribed);
        if (!task.r()) {
            msg = getString(R.string.msg_subscribe_failed);
        }
        Log.d(TAG, msg);
    }
}
