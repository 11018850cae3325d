package com.sytenia.lite.win.ui.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.sytenia.lite.win.R;

/**
 * The offerwall screen opened by the "PollFish" task and banner tile 5. No offerwall service is
 * connected, so it says that no offers are available; the close button returns.
 */
public class OfferwallActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offerwall);

        findViewById(R.id.close).setOnClickListener(v -> finish());
    }
}
