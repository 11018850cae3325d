/*
 * Robolectric test that AppUtils.showNotification posts a notification titled "syteNia" with the
 * given text. It also checks that exactly one notification channel exists and that tapping the
 * notification opens MainActivity through an immutable PendingIntent.
 */
package com.sytenia.lite.win.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;

import com.sytenia.lite.win.ui.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {

    @Test
    public void showNotificationPostsItsText() {
        Context app = RuntimeEnvironment.getApplication();
        AppUtils.showNotification("Your request is received", app);

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Takes the first notification posted to the shadow manager and expects it to be the one
        // just shown.
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("syteNia", shadowOf(notification).getContentTitle().toString());
        assertEquals("Your request is received", shadowOf(notification).getContentText().toString());
        assertEquals(1, shadowOf(manager).getNotificationChannels().size());
        // From target 31 a PendingIntent without a mutability flag throws on a device (not in Robolectric).
        assertTrue((shadowOf(notification.contentIntent).getFlags() & PendingIntent.FLAG_IMMUTABLE) != 0);
        // getSavedIntent returns the intent wrapped inside the PendingIntent, so its component
        // shows which screen a tap on the notification opens.
        assertEquals(MainActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
