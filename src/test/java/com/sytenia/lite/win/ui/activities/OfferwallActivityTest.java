/*
 * Opens the offerwall screen and checks its no-offers state: the message view shows the
 * offerwall_no_offers string, and tapping the close view finishes the activity.
 */
package com.sytenia.lite.win.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.sytenia.lite.win.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OfferwallActivityTest {

    @Test
    public void saysNoOffersAndCloses() {
        OfferwallActivity activity = Robolectric.buildActivity(OfferwallActivity.class).setup().get();
        assertEquals(activity.getString(R.string.offerwall_no_offers),
                ((TextView) activity.findViewById(R.id.offerwall_message)).getText().toString());
        // isFinishing() turns true as soon as finish() has been called, so it shows that the click
        // closed the screen.
        activity.findViewById(R.id.close).performClick();
        assertTrue(activity.isFinishing());
    }
}
