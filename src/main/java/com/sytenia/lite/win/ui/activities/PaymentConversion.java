/*
 * Builds the points conversion screen once, in onCreate. The JSON array string from AppConfig is
 * parsed, and for each object one row view is inflated, filled with its "country" and "points"
 * strings and appended to the table in array order.
 */
package com.sytenia.lite.win.ui.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sytenia.lite.win.R;
import com.sytenia.lite.win.util.AppConfig;

/**
 * Shows the points conversion table, one row per country from AppConfig.getPointsByCountry().
 */
public class PaymentConversion extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_conversion);

        findViewById(R.id.go_back).setOnClickListener(v -> finish());

        LinearLayout table = findViewById(R.id.payment_conversion_table);
        // e.g. [{"country":"India","points":"₹20"}, ...]
        for (JsonElement element : new JsonParser().parse(new AppConfig().getPointsByCountry()).getAsJsonArray()) {
            JsonObject row = element.getAsJsonObject();
            // Inflated with the table as parent but not attached, so the row gets the table's
            // layout params; addView below attaches it. Each object must carry both keys as
            // strings.
            View item = getLayoutInflater().inflate(R.layout.item_payment_conversion, table, false);
            ((TextView) item.findViewById(R.id.conversion_country)).setText(row.get("country").getAsString());
            ((TextView) item.findViewById(R.id.conversion_points)).setText(row.get("points").getAsString());
            table.addView(item);
        }
    }
}
