/*
 * Shows one of three static HTML texts (about, terms or privacy), chosen by the "type" string
 * extra of the launching intent, in a portrait screen whose toolbar has a back arrow.
 */
package com.sytenia.lite.win.ui.activities;

import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.sytenia.lite.win.R;

public class CommonActivity extends AppCompatActivity {
    protected void onCreate(Bundle bundle) {
        int page;
        super.onCreate(bundle);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_about_privacy);
        // On API 23 and later, switches the status bar to dark icons for a light background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
        }
        // The intent must carry "type". "aboutUs", "termsAndConditions" and "privacyPolicy" map to
        // pages 0 to 2. Any other value maps to -1, which leaves the title unchanged and the text
        // empty.
        String type = getIntent().getStringExtra("type");
        Log.i("type", type);
        String html = "";
        switch (type) {
            case "aboutUs":
                page = 0;
                break;
            case "termsAndConditions":
                page = 1;
                break;
            case "privacyPolicy":
                page = 2;
                break;
            default:
                page = -1;
                break;
        }
        // Turns the page index into a title and a string resource; -1 has no case, so html stays
        // "".
        switch (page) {
            case 0:
                setTitle("About Us");
                html = getString(R.string.about_us);
                break;
            case 1:
                setTitle("Terms And Conditions");
                html = getString(R.string.terms_and_conditions);
                break;
            case 2:
                setTitle("Privacy Policy");
                html = getString(R.string.privacy_policy);
                break;
        }
        TextView textView = (TextView) findViewById(R.id.privacy_policy);
        // Uses FROM_HTML_MODE_LEGACY from API 24 on, and the single-argument form on older
        // releases.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            textView.setText(Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY));
        } else {
            textView.setText(Html.fromHtml(html));
        }
    }

    /**
     * Makes the toolbar's up arrow behave like the back button; returning true marks the event
     * handled.
     */
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
