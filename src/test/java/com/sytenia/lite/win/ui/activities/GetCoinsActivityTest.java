/*
 * Robolectric tests of the coins screen's 12-hour countdown. It ticks each second from "12hr: 0m:
 * 0s". When it runs out it hides itself and shows the coins card. It keeps one end time across
 * openings of the screen and stops updating once its screen is destroyed.
 */
package com.sytenia.lite.win.ui.activities;

import static com.sytenia.lite.win.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.sytenia.lite.win.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class GetCoinsActivityTest {

    @Test
    public void twelveHourCountdownThenTheCoinsCard() {
        // Not made visible: 43200 ticks run faster without a layout pass each.
        GetCoinsActivity activity = Robolectric.buildActivity(GetCoinsActivity.class).create().start().resume().get();
        idle();
        TextView time = activity.findViewById(R.id.time);
        assertEquals("12hr: 0m: 0s", time.getText().toString());
        // 3661 s is 1 h 1 m 1 s, so 12:00:00 minus that gives "10hr: 58m: 59s".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3661));
        assertEquals("10hr: 58m: 59s", time.getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.get_coins_timer_card).getVisibility());

        // Eleven more hours, 12 h 1 m 1 s in all, pass the end, so the timer and retry view hide
        // and the card shows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(11));
        assertEquals(View.GONE, time.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.try_again).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.get_coins_timer_card).getVisibility());
    }

    @Test
    @Config(instrumentedPackages = "com.sytenia.lite.win.ui.activities") // its clock: the looper's
    public void theCountdownEndsAtOneTimeAcrossOpeningsAndStopsWithItsScreen() {
        ActivityController<GetCoinsActivity> first = Robolectric.buildActivity(GetCoinsActivity.class).create().start().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(1));
        TextView time = first.get().findViewById(R.id.time);
        String shown = time.getText().toString();
        first.pause().stop().destroy();
        // After destroy the text must stay the same for another hour, so no tick outlives the
        // screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(1));
        assertEquals(shown, time.getText().toString());

        GetCoinsActivity again = Robolectric.buildActivity(GetCoinsActivity.class).create().start().resume().get();
        idle();
        // A new screen continues the same countdown: two hours of looper time have passed, which
        // leaves 10 hours.
        assertEquals("10hr: 0m: 0s", ((TextView) again.findViewById(R.id.time)).getText().toString());
    }
}
