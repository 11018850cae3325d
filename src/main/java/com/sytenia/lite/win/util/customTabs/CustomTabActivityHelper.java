/*
 * Keeps one service connection per helper. bindCustomTabsService creates it, the service callbacks
 * fill in or clear the client, and getSession makes a session from the client on first use.
 * unbindCustomTabsService tears all three down, and the optional ConnectionCallback hears the
 * connect and disconnect events coming from the service.
 */
package com.sytenia.lite.win.util.customTabs;

import android.app.Activity;
import android.content.ComponentName;

import androidx.browser.customtabs.CustomTabsClient;
import androidx.browser.customtabs.CustomTabsServiceConnection;
import androidx.browser.customtabs.CustomTabsSession;

/**
 * Binds a screen to the browser's Custom Tabs service, so tabs opened with getSession() start
 * faster. Without a browser that offers the service, nothing is bound and getSession() is null
 * (a Custom Tabs intent still opens without a session).
 */
public class CustomTabActivityHelper {
    private CustomTabsServiceConnection connection;
    private CustomTabsClient client;
    private CustomTabsSession customTabsSession;
    private ConnectionCallback connectionCallback;

    public void setConnectionCallback(ConnectionCallback connectionCallback) {
        this.connectionCallback = connectionCallback;
    }

    public CustomTabsSession getSession() {
        // The session is cached while the client lives and dropped once the client is gone, so a
        // new connection gets a fresh session.
        if (client == null) {
            customTabsSession = null;
        } else if (customTabsSession == null) {
            customTabsSession = client.newSession(null);
        }
        return customTabsSession;
    }

    /**
     * Does nothing while already bound.
     */
    public void bindCustomTabsService(Activity activity) {
        if (connection != null) {
            return;
        }
        String packageName = CustomTabsHelper.getPackageNameToUse(activity);
        // With no Custom Tabs browser, nothing is bound and getSession keeps returning null.
        if (packageName == null) {
            return;
        }
        connection = new CustomTabsServiceConnection() {
            @Override
            public void onCustomTabsServiceConnected(ComponentName name, CustomTabsClient customTabsClient) {
                client = customTabsClient;
                // Asks the browser to start up ahead of the first tab.
                client.warmup(0L);
                if (connectionCallback != null) {
                    connectionCallback.onCustomTabsConnected();
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                client = null;
                customTabsSession = null;
                if (connectionCallback != null) {
                    connectionCallback.onCustomTabsDisconnected();
                }
            }
        };
        // When binding fails, the connection is cleared so that a later call can try again.
        if (!CustomTabsClient.bindCustomTabsService(activity, packageName, connection)) {
            connection = null;
        }
    }

    /**
     * Does nothing when not bound.
     */
    public void unbindCustomTabsService(Activity activity) {
        if (connection == null) {
            return;
        }
        // Android does not call onServiceDisconnected for an explicit unbind, so the state is
        // reset here, and the callback is not told.
        activity.unbindService(connection);
        client = null;
        customTabsSession = null;
        connection = null;
    }

    public interface ConnectionCallback {
        void onCustomTabsConnected();

        void onCustomTabsDisconnected();
    }
}
