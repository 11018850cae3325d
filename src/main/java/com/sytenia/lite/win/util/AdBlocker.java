package com.sytenia.lite.win.util;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebResourceResponse;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashSet;
import java.util.Set;

/**
 * Keeps game pages from loading ads: the ad hosts listed in assets/ad_hosts.txt (one a line) and
 * their subdomains are answered with an empty response.
 */
public class AdBlocker {
    private static final String TAG = "AdBlocker";
    private static final String AD_HOSTS_FILE = "ad_hosts.txt";
    private static final Set<String> AD_HOSTS = new HashSet<>();

    /**
     * Reads the host list once; later calls do nothing.
     */
    public static synchronized void init(Context context) {
        if (!AD_HOSTS.isEmpty()) {
            return;
        }
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(AD_HOSTS_FILE)))) {
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (!line.isEmpty() && !line.startsWith("#")) {
                    AD_HOSTS.add(line);
                }
            }
        } catch (IOException e) {
            Log.e(TAG, "Can't read " + AD_HOSTS_FILE, e);
        }
    }

    public static boolean isBlocked(String url) {
        String host = Uri.parse(url).getHost();
        if (host == null) {
            return false;
        }
        // a.b.ads.example is blocked by b.ads.example or ads.example
        while (host.contains(".")) {
            if (AD_HOSTS.contains(host)) {
                return true;
            }
            host = host.substring(host.indexOf('.') + 1);
        }
        return false;
    }

    public static WebResourceResponse blockedResponse() {
        return new WebResourceResponse("text/plain", "utf-8", new ByteArrayInputStream(new byte[0]));
    }
}
