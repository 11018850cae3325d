/*
 * Finds which installed apps can open a web link and lets CustomTabsClient pick one of them that
 * offers the Custom Tabs service.
 */
package com.sytenia.lite.win.util.customTabs;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import androidx.browser.customtabs.CustomTabsClient;

import java.util.ArrayList;
import java.util.List;

public class CustomTabsHelper {

    /**
     * The package of a browser that offers Custom Tabs, the default browser first; null without
     * one.
     */
    public static String getPackageNameToUse(Context context) {
        PackageManager pm = context.getPackageManager();
        // The address only serves to match apps that open http links; nothing is loaded from it.
        Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.example.com"));
        List<String> browsers = new ArrayList<>();
        // Each matching activity adds its package as a candidate.
        for (ResolveInfo info : pm.queryIntentActivities(viewIntent, 0)) {
            browsers.add(info.activityInfo.packageName);
        }
        return CustomTabsClient.getPackageName(context, browsers);
    }
}
