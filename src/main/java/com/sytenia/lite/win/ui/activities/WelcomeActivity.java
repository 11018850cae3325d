/*
 * First screen of the welcome flow. It forwards straight to WelcomeAccountActivity with a
 * clickType string when a "profileClick" or "taskClick" extra is true. Otherwise it hosts
 * WelcomeEmailFragment in its container. While resumed it registers a connectivity receiver and
 * toggles a non-cancelable no-internet dialog tagged "alert_dialog", first checking that no dialog
 * with that tag already exists.
 */
package com.sytenia.lite.win.ui.activities;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.sytenia.lite.win.MyApplication;
import com.sytenia.lite.win.R;
import com.sytenia.lite.win.ui.dialogs.NoInternetDialog;
import com.sytenia.lite.win.ui.fragments.WelcomeEmailFragment;
import com.sytenia.lite.win.util.ConnectivityReceiver;

public class WelcomeActivity extends AppCompatActivity implements ConnectivityReceiver.ConnectivityListener{

    private static final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 101;
    private ConnectivityReceiver connectivityReceiver;


    /**
     * Replaces whatever is in welcome_container with the given fragment, without adding to the
     * back stack. It returns false, and does nothing, for a null fragment.
     */
    private boolean loadFragment(final Fragment fragment) {
        if (fragment != null) {
            getSupportFragmentManager().
                    beginTransaction().
                    replace(R.id.welcome_container, fragment).
                    commit();

            return true;
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_welcome);
        connectivityReceiver = new ConnectivityReceiver();

        // changing the status bar color
        int currentapiVersion = Build.VERSION.SDK_INT;
        if (currentapiVersion >= Build.VERSION_CODES.M) {
            // Sets only the light status bar flag, which replaces any other system UI flags on the
            // decor view.
            this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        }


        // "profileClick" is checked first, so when both extras are true the profile path wins.
        // Neither branch loads a fragment here.
        if (getIntent().getBooleanExtra("profileClick", false)){
            Intent i = new Intent(WelcomeActivity.this, WelcomeAccountActivity.class);
            i.putExtra("clickType", "profileClick");
            startActivity(i);
        }else if (getIntent().getBooleanExtra("taskClick", false)) {
            Intent i = new Intent(WelcomeActivity.this, WelcomeAccountActivity.class);
            i.putExtra("clickType", "taskClick");
            startActivity(i);
        }else {
            loadFragment(new WelcomeEmailFragment());
        }

    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        Log.e("Ntwk ", "Status Changed to " + isConnected);
        if (isConnected) {
            Fragment fragmentByTag = getSupportFragmentManager().findFragmentByTag("alert_dialog");
            if (fragmentByTag != null) {
                ((DialogFragment) fragmentByTag).dismiss();
            }
        } else if (getSupportFragmentManager().findFragmentByTag("alert_dialog") == null) {
            Log.e("INTERNET_STATUS", "DISCONNECTED");
            FragmentManager fm = getSupportFragmentManager();
            NoInternetDialog networkDialog = new NoInternetDialog();
            networkDialog.setCancelable(false);
            // showNow commits synchronously, so the tag lookup above finds the dialog on the very
            // next event instead of missing a pending transaction.
            networkDialog.showNow(fm, "alert_dialog");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Must pair with the registration in onResume; unregistering a receiver that was never
        // registered throws.
        unregisterReceiver(connectivityReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(connectivityReceiver, intentFilter);

        // Passes this activity to the application object's setCallback on every resume, after the
        // receiver is registered.
        MyApplication.getInstance().setCallback(this);
    }
}
