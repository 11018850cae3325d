/*
 * Robolectric test of the app-task screen. With the back end running, it waits for the task list
 * to load. It then checks that continuing stays disabled until the only task's button has opened
 * its link, and that continuing finishes the screen with RESULT_OK.
 */
package com.sytenia.lite.win.ui.activities;

import static com.sytenia.lite.win.TestSupport.idle;
import static com.sytenia.lite.win.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sytenia.lite.win.R;
import com.sytenia.lite.win.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppTaskActivityTest {

    @Test
    public void continueOnlyAfterEveryAppTaskIsOpened() {
        // The task list comes from the back end, so the back end must be running before the
        // activity asks for tasks.
        TestSupport.backend();
        Intent intent = new Intent().putExtra("showSingleTask", false);
        AppTaskActivity activity = Robolectric.buildActivity(AppTaskActivity.class, intent).setup().get();
        LinearLayout list = activity.findViewById(R.id.app_task_list);
        // Loading is asynchronous, so waitFor idles the looper until the first row appears or 15 s
        // pass.
        waitFor(() -> list.getChildCount() > 0);
        assertEquals(1, list.getChildCount());
        View item = list.getChildAt(0);
        assertEquals("Install a partner app", ((TextView) item.findViewById(R.id.app_task_title)).getText().toString());
        Button continueBtn = activity.findViewById(R.id.app_task_continue);
        assertFalse(continueBtn.isEnabled());

        item.findViewById(R.id.app_task_btn).performClick();
        idle();
        // Opening the task starts an activity that views the task's link, and
        // getNextStartedActivity returns that intent.
        assertEquals("https://links.example/partner_app", shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(continueBtn.isEnabled());
        continueBtn.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }
}
