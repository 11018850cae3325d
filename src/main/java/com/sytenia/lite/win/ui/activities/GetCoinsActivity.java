/*
 * Shows a countdown until coins can be collected again, and swaps the timer for the get-coins card
 * when it ends. The end time is stored in the "myPrefs" shared preferences the first time the
 * screen opens and is read back on every later opening, so the countdown continues across visits.
 * While resumed, the activity registers a connectivity receiver and sets itself as the
 * application's callback. onNetworkConnectionChanged then shows or dismisses a no-internet dialog
 * that cannot be cancelled.
 */
package com.sytenia.lite.win.ui.activities;

import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.sytenia.lite.win.MyApplication;
import com.sytenia.lite.win.R;
import com.sytenia.lite.win.ui.dialogs.NoInternetDialog;
import com.sytenia.lite.win.util.ConnectivityReceiver;

public class GetCoinsActivity extends AppCompatActivity implements ConnectivityReceiver.ConnectivityListener {
    TextView coins;
    CountDownTimer countDownTimer;
    private ConnectivityReceiver connectivityReceiver;
    CardView getCoinsBtn;
    TextView textTimer;
    TextView tryAgain;

    /**
     * Pads values up to 9 to two characters: 5 becomes "05", while 12 stays "12".
     */
    public String checkDigit(int i) {
        return i <= 9 ? "0" + i : String.valueOf(i);
    }

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_get_coins);
        this.connectivityReceiver = new ConnectivityReceiver();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        this.textTimer = (TextView) findViewById(R.id.time);
        this.tryAgain = (TextView) findViewById(R.id.try_again);
        this.getCoinsBtn = (CardView) findViewById(R.id.get_coins_timer_card);
        this.coins = (TextView) findViewById(R.id.get_coins_coins);
        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("myPrefs", MODE_PRIVATE);
        long now = System.currentTimeMillis();
        // The key is written only when absent, so reopening the screen never moves the end time
        // back. commit writes synchronously, so the read just below already sees the value.
        if (!sharedPreferences.contains("getCoinsEndTime")) sharedPreferences.edit().putLong("getCoinsEndTime", now + 43200000L).commit();
        // 12-hour countdown to the end time stored at the first opening
        this.countDownTimer = new CountDownTimer(sharedPreferences.getLong("getCoinsEndTime", now) - now, 1000L) {
            // Once the stored end time has passed, the duration is zero or negative and
            // CountDownTimer finishes right away, so the card shows as soon as the screen opens.
            public void onFinish() {
                GetCoinsActivity.this.textTimer.setVisibility(View.GONE);
                GetCoinsActivity.this.tryAgain.setVisibility(View.GONE);
                GetCoinsActivity.this.getCoinsBtn.setVisibility(View.VISIBLE);
            }

            // Splits the remaining time without wrapping hours: 3725000 ms is 3725 s, shown as
            // 1hr: 2m: 5s.
            public void onTick(long millisUntilFinished) {
                long totalSeconds = millisUntilFinished / 1000;
                long seconds = totalSeconds % 60;
                long minutes = (totalSeconds / 60) % 60;
                long hours = totalSeconds / 3600;
                GetCoinsActivity.this.textTimer.setText(String.valueOf(hours) + "hr: " + minutes + "m: " + seconds + "s");
            }
        }.start();
    }

    public void onNetworkConnectionChanged(boolean isConnected) {
        Log.e("Ntwk ", "Status Changed to " + isConnected);
        if (isConnected) {
            // The "alert_dialog" tag identifies the single dialog; showNow adds it at once, so a
            // repeated disconnect event finds it and does not stack a second one.
            Fragment findFragmentByTag = getSupportFragmentManager().findFragmentByTag("alert_dialog");
            if (findFragmentByTag != null) {
                ((DialogFragment) findFragmentByTag).dismiss();
            }
        } else if (getSupportFragmentManager().findFragmentByTag("alert_dialog") == null) {
            Log.e("INTERNET_STATUS", "DISCONNECTED");
            NoInternetDialog noInternetDialog = new NoInternetDialog();
            // The user cannot dismiss the dialog; only a reconnect event removes it.
            noInternetDialog.setCancelable(false);
            noInternetDialog.showNow(getSupportFragmentManager(), "alert_dialog");
        }
    }

    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops ticks from updating views after the activity is gone.
        this.countDownTimer.cancel();
    }

    protected void onPause() {
        super.onPause();
        // Balances the registration made in onResume; unregistering a receiver that is not
        // registered throws, so the two calls must stay paired.
        unregisterReceiver(this.connectivityReceiver);
    }

    protected void onResume() {
        super.onResume();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(this.connectivityReceiver, intentFilter);
        // Hands this activity to the application object as its callback on every resume.
        MyApplication.getInstance().setCallback(this);
    }
}
