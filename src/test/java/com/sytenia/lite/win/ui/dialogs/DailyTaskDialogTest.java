/*
 * Tests the scratch-card task screen against the backend. The first test signs in a player with
 * 1000 coins under a fresh uid and scratches the card in horizontal strokes until it hides. It
 * then checks that the revealed points are credited exactly once, that the countdown ends on the
 * credited text, and that the day's completion record holds daily_scratch. The second test repeats
 * the credit and record checks with an empty sponsor list supplied through a remote-config file,
 * recreating the screen before scratching. The third checks that the server time keeps advancing
 * after its offset is fetched.
 */
package com.sytenia.lite.win.ui.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.squareup.picasso.PicassoProvider;
import com.sytenia.lite.win.R;
import com.sytenia.lite.win.TestSupport;
import com.sytenia.lite.win.entities.User;
import com.sytenia.lite.win.util.DataUtils;
import com.sytenia.lite.win.viewmodels.UserViewModel;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Scanner;
import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class DailyTaskDialogTest {

    @Test
    public void scratchingRevealsThePointsAndCreditsThemOnce() throws Exception {
        String uid = signIn("Tess", "scratch-");
        // the extras the tasks tab's Scratch task sends
        Intent intent = new Intent().putExtra("task_id", "daily_scratch").putExtra("task_name", "Scratch today's card")
                .putExtra("task_points", 100L);
        ActivityController<DailyTaskDialog> controller = Robolectric.buildActivity(DailyTaskDialog.class, intent).setup();
        DailyTaskDialog dialog = controller.get();
        TestSupport.idle();
        View card = dialog.findViewById(R.id.scratch_card);
        // The reward is the number printed on the card, from 1 to 40, not the task_points extra of
        // 100; the credit checks use this number.
        int points = Integer.parseInt(((TextView) dialog.findViewById(R.id.scratch_text)).getText().toString());
        assertTrue(points >= 1 && points <= 40);

        // a short scratch reveals too little: nothing credited, the card can't be left yet
        stroke(card, 0);
        assertEquals(View.VISIBLE, card.getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.scratch_claim_now).getVisibility());
        dialog.onBackPressed();
        assertFalse(dialog.isFinishing());

        // Strokes at one tenth, two tenths and so on of the card height, stopping once the card
        // hides; for a 200-pixel card the rows are y = 20, 40, … 180.
        for (int row = 1; row < 10 && card.getVisibility() == View.VISIBLE; row++) {
            stroke(card, row * card.getHeight() / 10);
        }
        assertEquals(View.GONE, card.getVisibility());
        // Waits until the observed total reaches 1000 plus the revealed points, for example 1023
        // for 23 points.
        TestSupport.waitFor(() -> coins(dialog) == 1000 + points);
        // Advancing the main looper six seconds and then waiting half a real second gives any
        // repeated credit time to be written, so the check that follows proves the points were
        // added only once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        SystemClock.sleep(500);
        TestSupport.idle();
        assertEquals(1000 + points, coins(dialog));
        assertEquals(dialog.getString(R.string.credited_to_account),
                ((TextView) dialog.findViewById(R.id.countDownTimer)).getText().toString());
        // The record is keyed by the first element DataUtils.formatTimestamp returns for now, then
        // by the uid, and is read back as JSON over HTTP from the test database host.
        String today = DataUtils.formatTimestamp(System.currentTimeMillis())[0];
        try (Scanner in = new Scanner(new URL("https://tasks-db.example/tasksCompleted/dailyTasks/" + today + "/" + uid
                + ".json").openStream(), "UTF-8")) {
            // The task id maps to 1, and that one entry is the whole record.
            assertEquals("{\"daily_scratch\":1}", in.nextLine());
        }
        dialog.findViewById(R.id.scratch_claim_now).performClick();
        // Once the points are credited, the claim button closes the screen.
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void recreatedScreenWithNoSponsorsStillRecordsTheTask() throws Exception {
        String uid = signIn("Remy", "recreated-");
        // Writes a remote-config file whose dailyTaskSponsors value is the string [] and points
        // the firebase.remoteConfig system property at it.
        File config = File.createTempFile("remote_config", ".json");
        Files.writeString(config.toPath(), "{\"dailyTaskSponsors\": \"[]\"}");
        System.setProperty("firebase.remoteConfig", config.getPath());
        try {
            Intent intent = new Intent().putExtra("task_id", "daily_scratch").putExtra("task_points", 100L);
            ActivityController<DailyTaskDialog> controller = Robolectric.buildActivity(DailyTaskDialog.class, intent).setup();
            TestSupport.idle();
            // recreate() destroys the first instance and builds a new one, so the scratching below
            // runs on the recreated screen.
            DailyTaskDialog dialog = controller.recreate().get();
            TestSupport.idle();
            View card = dialog.findViewById(R.id.scratch_card);
            for (int row = 1; row < 10 && card.getVisibility() == View.VISIBLE; row++) {
                stroke(card, row * card.getHeight() / 10);
            }
            // Any total above the starting 1000 shows that a credit arrived.
            TestSupport.waitFor(() -> TestSupport.coins(uid) > 1000);
        } finally {
            // Cleared in finally so the empty sponsor list does not leak into later tests, even
            // when the wait fails.
            System.clearProperty("firebase.remoteConfig");
        }
        String today = DataUtils.formatTimestamp(System.currentTimeMillis())[0];
        try (Scanner in = new Scanner(new URL("https://tasks-db.example/tasksCompleted/dailyTasks/" + today + "/" + uid
                + ".json").openStream(), "UTF-8")) {
            assertEquals("{\"daily_scratch\":1}", in.nextLine());
        }
    }

    @Test
    public void serverTimeKeepsRunningAfterTheOffsetArrives() throws Exception {
        // The first call starts fetching the server offset, and idle lets the result arrive. The
        // second call, made at least 20 ms later, must not be behind the local clock read just
        // before it.
        DataUtils.fetchServerTime();
        TestSupport.idle();
        Thread.sleep(20);
        long now = System.currentTimeMillis();
        assertTrue(DataUtils.fetchServerTime() >= now);
    }

    /** Drags a finger across the card at height y. */
    private static void stroke(View card, int y) {
        // All three events share one timestamp, and x runs from 0 to the card's full width at the
        // same y in the card's own coordinates. The idle call lets the card react before the next
        // stroke.
        long t = SystemClock.uptimeMillis();
        card.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, y, 0));
        card.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, card.getWidth(), y, 0));
        card.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, card.getWidth(), y, 0));
        TestSupport.idle();
    }

    /** A signed-in player with 1000 coins under a fresh uid, with the back end and Picasso ready. */
    private static String signIn(String name, String uidPrefix) {
        TestSupport.backend();
        Robolectric.setupContentProvider(PicassoProvider.class);
        User user = TestSupport.signedInUser(name, 1000);
        // A nanoTime suffix gives each call a uid with no earlier completions, and the user
        // returned by signedInUser is then stored under it.
        String uid = uidPrefix + System.nanoTime();
        UserViewModel.setUserId(uid);
        new UserViewModel().setUser(user, uid);
        return uid;
    }

    /**
     * Reads the current user's coins by observing with the dialog as lifecycle owner, so values
     * arrive only while the dialog is started. Each call adds another observer, and user[0] stays
     * null, making the call throw, if nothing is delivered during idle.
     */
    private static long coins(DailyTaskDialog dialog) {
        User[] user = new User[1];
        new UserViewModel().getUser(UserViewModel.getUserId()).observe(dialog, u -> user[0] = u);
        TestSupport.idle();
        return user[0].getTotalCoins();
    }
}
