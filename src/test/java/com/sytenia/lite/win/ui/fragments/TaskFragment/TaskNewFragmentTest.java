/*
 * Tests the Tasks tab against a REST back end that keeps task completions. user signs in a fresh
 * id, rest reads and writes completions directly, and tasksTab starts the tab and waits for it to
 * load. titles, tap and press lay a list out and find a task by its title. The tests check which
 * tasks are listed and which screen each kind starts. They also check that a claim is recorded
 * once and its coins are added to a balance that changes meanwhile, and that a failed network ends
 * loading with a toast.
 */
package com.sytenia.lite.win.ui.fragments.TaskFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sytenia.lite.win.R;
import com.sytenia.lite.win.TestSupport;
import com.sytenia.lite.win.entities.User;
import com.sytenia.lite.win.ui.activities.InBrainSurveyActivity;
import com.sytenia.lite.win.ui.activities.JaldevelActivity;
import com.sytenia.lite.win.ui.activities.MainActivity;
import com.sytenia.lite.win.ui.activities.OfferwallActivity;
import com.sytenia.lite.win.ui.activities.WelcomeAccountActivity;
import com.sytenia.lite.win.ui.dialogs.DailyTaskDialog;
import com.sytenia.lite.win.ui.fragments.GameFragment.GameFragment;
import com.sytenia.lite.win.util.DataUtils;
import com.sytenia.lite.win.viewmodels.UserViewModel;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TaskNewFragmentTest {

    /**
     * Root of the completion paths: dailyTasks/<date>/<uid> for today's tasks and
     * lifetimeTasks/<uid> for one-time tasks, with .json appended for the REST calls.
     */
    private static final String DB = "https://tasks-db.example/tasksCompleted/";

    @Test
    public void tasksTabListsTodaysAndLifetimeOpenTasksByTypeAndEachTypeStartsItsScreen() throws Exception {
        String uid = user(1000);
        // The first string formatTimestamp returns is the date used as the daily key.
        String today = DataUtils.formatTimestamp(System.currentTimeMillis())[0];
        // Marks daily_video1 done today with the value 1.
        rest("PUT", DB + "dailyTasks/" + today + "/" + uid + "/daily_video1.json", "1");
        // A lifetime task stores the day it was done, written as a quoted JSON string.
        rest("PUT", DB + "lifetimeTasks/" + uid + "/novice_share.json", "\"" + today + "\"");
        MainActivity main = tasksTab();

        assertEquals(View.GONE, main.findViewById(R.id.progressBar).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.daily_task_card).getVisibility());
        // titles returns rows in list order, so the order is checked as well.
        assertEquals(List.of("Visit today's offer page", "Watch a rewarded video", "Watch one more video",
                "Scratch today's card"), titles(main, R.id.daily_rv));
        assertEquals(List.of("Add a profile picture", "Play 5 games", "Play 10 games", "Install a partner app"), titles(main, R.id.novice_rv));
        assertEquals(List.of("Answer a short survey", "Survey wall", "Offer wall"), titles(main, R.id.survey_rv));

        // with no ad loaded the daily list still shows every task
        RecyclerView daily = main.findViewById(R.id.daily_rv);
        // The daily list switches to the ad-mixing adapter when that is ready; waiting makes sure
        // the switch is not still to come.
        TestSupport.waitFor(() -> daily.getAdapter() instanceof TaskAdapterWithAd);
        RecyclerView.Adapter<?> withAds = daily.getAdapter();
        // A new adapter with no ads and the same tasks shows that every task still lists; the
        // original is put back afterwards.
        daily.setAdapter(new TaskAdapterWithAd(main, new ArrayList<>(), ((TaskAdapterWithAd) withAds).taskEntryList));
        assertEquals(List.of("Visit today's offer page", "Watch a rewarded video", "Watch one more video",
                "Scratch today's card"), titles(main, R.id.daily_rv));
        daily.setAdapter(withAds);

        tap(main, R.id.daily_rv, "Scratch today's card");
        Intent scratch = shadowOf(main).getNextStartedActivity();
        assertEquals(DailyTaskDialog.class.getName(), scratch.getComponent().getClassName());
        assertEquals("daily_scratch", scratch.getStringExtra("task_id"));
        // The scratch task is worth 100 points, passed as a long extra.
        assertEquals(100L, scratch.getLongExtra("task_points", 0));
        // Tapping the scratch task removes it from today's list at once.
        assertFalse(titles(main, R.id.daily_rv).contains("Scratch today's card"));

        tap(main, R.id.daily_rv, "Visit today's offer page");
        Intent link = shadowOf(main).getNextStartedActivity();
        assertEquals("https://links.example/offer", link.getDataString());
        // The link names a package, so only that app is asked to open it.
        assertEquals("com.android.chrome", link.getPackage());

        tap(main, R.id.survey_rv, "Answer a short survey");
        assertEquals(JaldevelActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        tap(main, R.id.survey_rv, "Survey wall");
        assertEquals(InBrainSurveyActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        tap(main, R.id.survey_rv, "Offer wall");
        assertEquals(OfferwallActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        tap(main, R.id.novice_rv, "Add a profile picture");
        Intent pic = shadowOf(main).getNextStartedActivity();
        assertEquals(WelcomeAccountActivity.class.getName(), pic.getComponent().getClassName());
        assertEquals("taskClick", pic.getStringExtra("clickType"));
        // Once tapped, the profile-picture task leaves the novice list.
        assertEquals(List.of("Play 5 games", "Play 10 games", "Install a partner app"), titles(main, R.id.novice_rv));

        tap(main, R.id.novice_rv, "Play 5 games");
        // This task switches the container to the games home instead of starting an activity.
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof GameFragment);
    }

    @Test
    public void claimingADailyTaskRecordsItAddsItsCoinsOnceAndItIsNotOfferedAgainToday() throws Exception {
        String uid = user(1000);
        MainActivity main = tasksTab();

        tap(main, R.id.daily_rv, "Visit today's offer page");
        // Tapping the offer-page task opens a dialog offering 50 coins.
        Dialog congrats = ShadowDialog.getLatestDialog();
        assertEquals("Congratulations \nHurray!! You just won 50 coins", ((TextView) congrats.findViewById(R.id.title)).getText().toString());
        List<Long> totals = new ArrayList<>();
        // Records every value the user's balance takes, so the list shows each change.
        new UserViewModel().getUser(uid).observe(main, u -> totals.add(u.getTotalCoins()));
        TestSupport.idle();
        congrats.findViewById(R.id.positiveBtn).performClick();
        // coins credited elsewhere while the claim is under way are kept, and the claim counts once
        new UserViewModel().updateUserCoins(uid, 1500);
        // Waits until the balance reaches 1500 + 50 = 1550.
        TestSupport.waitFor(() -> totals.contains(1550L));
        // An extra wait and idle would let a second credit land; the totals must read exactly
        // 1000, 1500, 1550.
        Thread.sleep(500);
        TestSupport.idle();
        assertEquals(List.of(1000L, 1500L, 1550L), totals);
        String today = DataUtils.formatTimestamp(System.currentTimeMillis())[0];
        // The day's record holds only daily_click, with the value 1.
        assertEquals("{\"daily_click\":1}", rest("GET", DB + "dailyTasks/" + today + "/" + uid + ".json", null));

        // a rewarded video task (Facebook) offers the claim once the video has played
        tap(main, R.id.daily_rv, "Watch a rewarded video");
        TestSupport.idle();
        Dialog shown = ShadowDialog.getLatestDialog();
        assertEquals("Congratulations \nHurray!! You just won 40 coins", ((TextView) shown.findViewById(R.id.title)).getText().toString());

        // a Unity video task offers the claim only once its ad has played
        press(main, R.id.daily_rv, "Watch one more video");
        // press does not idle, so the latest dialog is still the earlier one until the posted work
        // runs.
        assertEquals(shown, ShadowDialog.getLatestDialog());
        TestSupport.idle();
        assertEquals("Congratulations \nHurray!! You just won 40 coins",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title)).getText().toString());

        // A new main screen reads today's completions again: the claimed task is gone, while the
        // video task, shown but never claimed, remains.
        MainActivity again = tasksTab();
        assertFalse(titles(again, R.id.daily_rv).contains("Visit today's offer page"));
        assertTrue(titles(again, R.id.daily_rv).contains("Watch a rewarded video"));
    }

    @Test
    public void withoutANetworkTheTasksTabStopsLoadingAndSaysSo() throws Exception {
        user(1000);
        // The default factory is kept so that finally can restore it for later tests.
        SSLSocketFactory network = HttpsURLConnection.getDefaultSSLSocketFactory();
        SSLContext offline = SSLContext.getInstance("TLS");
        // An empty trust-manager array accepts no server certificate, so every HTTPS request fails
        // as if offline.
        offline.init(null, new TrustManager[0], null);
        HttpsURLConnection.setDefaultSSLSocketFactory(offline.getSocketFactory());
        try {
            MainActivity main = TestSupport.startMain("Tasks");
            TestSupport.waitFor(() -> main.findViewById(R.id.progressBar).getVisibility() == View.GONE);
            // The toast must match this text exactly.
            assertEquals("Something went wrong.Please try again after sometime and make sure you have good internet connection",
                    ShadowToast.getTextOfLatestToast());
        } finally {
            HttpsURLConnection.setDefaultSSLSocketFactory(network);
        }
    }

    /** A signed-in user with the given coins under a fresh id, so the back end's completions start empty. */
    private static String user(long coins) {
        TestSupport.backend();
        User user = TestSupport.signedInUser("Tess", coins);
        String uid = "tasks-" + System.nanoTime();
        UserViewModel.setUserId(uid);
        new UserViewModel().setUser(user, uid);
        // Lets the user write finish before a screen starts.
        TestSupport.idle();
        return uid;
    }

    private static MainActivity tasksTab() {
        MainActivity main = TestSupport.startMain("Tasks");
        // Ready once the progress bar exists and is hidden and both lists have rows; the null
        // check covers the time before the tab's view exists.
        TestSupport.waitFor(() -> main.findViewById(R.id.progressBar) != null
                && main.findViewById(R.id.progressBar).getVisibility() == View.GONE && !titles(main, R.id.novice_rv).isEmpty()
                && !titles(main, R.id.daily_rv).isEmpty());
        return main;
    }

    private static List<String> titles(MainActivity main, int list) {
        List<String> titles = new ArrayList<>();
        RecyclerView rv = main.findViewById(list);
        // An exact 1080 width with unspecified height lets the list lay out every row, so none are
        // left off screen.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        rv.layout(0, 0, 1080, rv.getMeasuredHeight());
        for (int i = 0; i < rv.getChildCount(); i++) {
            // Rows without a PaymentId view, such as ad rows, are skipped.
            TextView title = rv.getChildAt(i).findViewById(R.id.PaymentId);
            if (title != null) {
                titles.add(title.getText().toString());
            }
        }
        return titles;
    }

    private static void tap(MainActivity main, int list, String title) {
        press(main, list, title);
        TestSupport.idle();
    }

    /** Taps the task's button without running what it posts. */
    private static void press(MainActivity main, int list, String title) {
        RecyclerView rv = main.findViewById(list);
        // Lays the list out through titles so its rows exist before the search.
        titles(main, list);
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView text = rv.getChildAt(i).findViewById(R.id.PaymentId);
            if (text != null && text.getText().toString().equals(title)) {
                // Clicks the row's task button rather than the row itself.
                rv.getChildAt(i).findViewById(R.id.task_btn).performClick();
                return;
            }
        }
        // Fails the test when no row shows that title.
        throw new AssertionError("no task " + title);
    }

    /** A Firebase-REST call to the stand-in back end; the answer's body. */
    private static String rest(String method, String url, String body) throws Exception {
        // Callers pass full URLs ending in .json.
        HttpURLConnection http = (HttpURLConnection) new URL(url).openConnection();
        http.setRequestMethod(method);
        if (body != null) {
            http.setDoOutput(true);
            try (OutputStream out = http.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (Scanner in = new Scanner(http.getInputStream(), "UTF-8")) {
            // The \A delimiter reads the whole body as one token; an empty body makes next throw
            // NoSuchElementException.
            return in.useDelimiter("\\A").next();
        }
    }
}
