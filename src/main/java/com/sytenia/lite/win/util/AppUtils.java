/*
 * Static helpers for Android UI work: getting a URL's host, opening a link in a Chrome custom tab,
 * and posting a notification that reopens MainActivity. The methods keep no state and do not call
 * one another.
 */
package com.sytenia.lite.win.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.sytenia.lite.win.R;
import com.sytenia.lite.win.ui.activities.MainActivity;

import java.net.MalformedURLException;
import java.net.URL;
import java.security.AccessController;
import java.util.Random;

public class AppUtils {
    /**
     * Throws MalformedURLException for text without a known protocol; otherwise returns only the
     * host name, with no scheme, port or path.
     */
    public static String getHost(String url) throws MalformedURLException {
        return new URL(url).getHost();
    }

    public static void openCustomTab(Context context, String link) {
        if(AccessController.getContext()!=null) {
            CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
            builder.setToolbarColor(ContextCompat.getColor(context, R.color.colorAccent));
            CustomTabsIntent customTabsIntent = builder.build();
            // Binds the intent to Chrome; if Chrome is missing, launchUrl throws
            // ActivityNotFoundException, which is swallowed, so no page opens and the caller is
            // not told.
            customTabsIntent.intent.setPackage("com.android.chrome");
            try { customTabsIntent.launchUrl(context, Uri.parse(link));} catch(ActivityNotFoundException e){}
        }
    }

    public static void showNotification(String title, Context context){
        // Random id from 0 to 59999, so a call usually adds a new notification rather than
        // replacing the last one, though ids can repeat.
        int notificationId= new Random().nextInt(60000);
        NotificationCompat.Builder builder;
        PendingIntent pi;

        Intent notificationIntent = new Intent(context, MainActivity.class);
        // A tap starts MainActivity in a fresh task, clearing any activities already in it.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        pi = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);
        // Ongoing keeps the notification from being swiped away; auto-cancel still removes it once
        // it is tapped.
        builder = new NotificationCompat.Builder(context, "fcm_default_channel")
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle("syteNia")
                .setContentText(title)
                .setAutoCancel(true)
                .setOngoing(true)
                .setContentIntent(pi);
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        // Channels exist only from API 26; the id must match the builder's channel, and creating
        // it again on later calls does not duplicate it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("fcm_default_channel", "Channel human readable title", NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }
        notificationManager.notify(notificationId, builder.build());
    }
}
