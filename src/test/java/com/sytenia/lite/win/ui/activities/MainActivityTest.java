/*
 * Robolectric tests for the main screen and the shared offline dialog. Before each test the
 * backend is set up with a user holding 2500 coins, and that user's stored message is deleted, so
 * a message dialog appears only when a test writes one. Remote config is overridden by writing
 * JSON to a temporary file and pointing a system property at it, which @After clears. The tests
 * cover the bottom bar's tabs and centre button, a critical-update gate, where the share
 * campaign's OK leads for each currentValue, personal and blocking messages, the offline dialog on
 * three screens, and exiting with a second back press. Helpers find bar items by label, read
 * dialog text, switch connectivity and read a database path once.
 */
package com.sytenia.lite.win.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.sytenia.lite.win.R;
import com.sytenia.lite.win.TestSupport;
import com.sytenia.lite.win.entities.UserContent;
import com.sytenia.lite.win.ui.dialogs.NoInternetDialog;
import com.sytenia.lite.win.ui.fragments.BurnShopStoreFragment;
import com.sytenia.lite.win.ui.fragments.GameFragment.GameFragment;
import com.sytenia.lite.win.ui.fragments.ReferenceCodeFragment;
import com.sytenia.lite.win.ui.fragments.TaskFragment.TaskNewFragment;
import com.sytenia.lite.win.ui.fragments.UserFragment;
import com.sytenia.lite.win.viewmodels.UserViewModel;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Set in setUp and used as the key for this user's userMessages entry.
     */
    private String uid;

    @Before
    public void setUp() {
        TestSupport.backend();
        uid = TestSupport.signedInUser("Main Tester", 2500).getUid();
        // Writing null deletes the node, so no earlier message carries into the test.
        FirebaseDatabase.getInstance().getReference("userMessages").child(uid).setValue(null);
    }

    @After
    public void tearDown() {
        System.clearProperty("firebase.remoteConfig");
    }

    @Test
    public void loadsTheUserAndTheBottomBarSwitchesTabs() {
        MainActivity activity = start();
        FragmentManager fm = activity.getSupportFragmentManager();
        // The screen opens on the game fragment in R.id.container.
        assertTrue(fm.findFragmentById(R.id.container) instanceof GameFragment);
        // With the default config and no message, the screen starts with no dialog at all.
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.quiz_fab).getVisibility());

        tab(activity, "Tasks").performClick();
        TestSupport.idle();
        assertTrue(fm.findFragmentById(R.id.container) instanceof TaskNewFragment);
        tab(activity, "Redeem").performClick();
        TestSupport.idle();
        // The Redeem tab's phone and email fields are checked for the signed-in user's stored
        // values.
        View redeem = fm.findFragmentById(R.id.container).getView();
        assertEquals("+911234567890", ((TextView) redeem.findViewById(R.id.redeem_phoneno)).getText().toString());
        assertEquals("player@example.com", ((TextView) redeem.findViewById(R.id.redeem_email_paypal)).getText().toString());
        tab(activity, "Profile").performClick();
        TestSupport.idle();
        assertTrue(fm.findFragmentById(R.id.container) instanceof UserFragment);
        tab(activity, "Home").performClick();
        TestSupport.idle();
        assertTrue(fm.findFragmentById(R.id.container) instanceof GameFragment);

        // Passing null selects the centre ImageView, which opens a view intent on a link instead
        // of switching fragments.
        tab(activity, null).performClick();
        Intent telegram = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, telegram.getAction());
        assertEquals("https://links.example/telegram", telegram.getDataString());
    }

    @Test
    public void newerCriticalVersionShowsOnlyTheUpdateGate() throws IOException {
        // Share campaign is switched on here too, yet the critical version gate is the only
        // dialog, and showQuizGif false hides the quiz button.
        serverValues("{\"lastCriticalNewAppVersion\":\"1.3\",\"showShareCampaign\":true,\"showQuizGif\":false}");
        MainActivity activity = start();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        Dialog gate = ShadowDialog.getLatestDialog();
        assertEquals("Critical Update Required", text(gate, R.id.title));
        assertEquals(View.GONE, activity.findViewById(R.id.quiz_fab).getVisibility());

        gate.findViewById(R.id.positiveBtn).performClick();
        // Accepting the gate finishes the screen and opens the store page for this package.
        assertTrue(activity.isFinishing());
        assertEquals("market://details?id=com.sytenia.lite.win", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void shareCampaignOkDoesWhatCurrentValueSays() throws IOException {
        String link = "https://campaign.example/quiz";
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "Browser";
        // Registering a browser for this link makes the package manager find an app to open it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(link)), browser);
        // Each pass writes a new config and starts a new screen; currentValue picks where the
        // campaign's OK leads: 1 the reference-code fragment, 2 the survey screen, 3 the link
        // stored under key "3".
        for (int value = 1; value <= 3; value++) {
            serverValues("{\"showShareCampaign\":true,\"shareCampaignHeading\":\"Invite friends\","
                    + "\"campaignDataType\":{\"3\":\"" + link + "\",\"currentValue\":\"" + value + "\"}}");
            MainActivity activity = start();
            Dialog campaign = ShadowDialog.getLatestDialog();
            assertEquals("Invite friends", text(campaign, R.id.title));
            campaign.findViewById(R.id.positiveBtn).performClick();
            TestSupport.idle();
            // For value 1 no activity is checked, since a fragment opens instead.
            Intent started = shadowOf(activity).getNextStartedActivity();
            if (value == 1) {
                assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof ReferenceCodeFragment);
            } else if (value == 2) {
                assertEquals(InBrainSurveyActivity.class.getName(), started.getComponent().getClassName());
            } else {
                assertEquals(link, started.getDataString());
            }
        }
    }

    @Test
    public void personalMessageShownUntilAcknowledgedAndBlockedSignsOut() {
        // The message is written before start, so the screen finds it when it loads the user.
        message("Hello there", "Your bonus is waiting");
        start();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Hello there", text(dialog, R.id.title));
        assertEquals("Your bonus is waiting", text(dialog, R.id.message));
        dialog.findViewById(R.id.positiveBtn).performClick();
        TestSupport.idle();
        assertFalse(dialog.isShowing());
        // After OK, the stored userMessage reads "test" in place of the message text.
        assertEquals("test", read("userMessages/" + uid + "/userMessage"));
        int shown = ShadowDialog.getShownDialogs().size();
        // A second start shows no new dialog, since the dialog count stays the same.
        start();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());

        // A returning user: still signed in, but nothing has set the view model's id since the app started.
        UserViewModel.setUserId(null);
        message("Account Blocked", "Contact support");
        MainActivity activity = start();
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveBtn).performClick();
        TestSupport.idle();
        // Accepting the "Account Blocked" message signs the user out, finishes the screen and
        // opens WelcomeActivity.
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertTrue(activity.isFinishing());
        assertEquals(WelcomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("test", read("userMessages/" + uid + "/userMessage"));
    }

    @Test
    public void losingTheConnectionShowsTheOfflineDialogOnEveryListeningScreen() {
        for (Class<? extends AppCompatActivity> screen : Arrays.asList(MainActivity.class, WelcomeActivity.class, GetCoinsActivity.class)) {
            ActivityController<? extends AppCompatActivity> controller = Robolectric.buildActivity(screen).setup();
            FragmentManager fm = controller.get().getSupportFragmentManager();
            // Two disconnect broadcasts at once, then another: one dialog, which the reconnect dismisses.
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            connectivity(false);
            connectivity(false);
            DialogFragment alert = (DialogFragment) fm.findFragmentByTag("alert_dialog");
            // The dialog is found by its "alert_dialog" tag and must be a NoInternetDialog that is
            // showing.
            assertTrue(screen.getSimpleName(), alert instanceof NoInternetDialog && alert.getDialog().isShowing());
            connectivity(true);
            // After the reconnect the fragment is gone, not just hidden.
            assertNull(screen.getSimpleName(), fm.findFragmentByTag("alert_dialog"));
            // Each screen is paused, stopped and destroyed before the next one is built.
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() {
        MainActivity activity = start();
        activity.onBackPressed();
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // 2100 ms passes, so the press below comes too late to count as a second press and only
        // shows the prompt again.
        ShadowLooper.idleMainLooper(2100, TimeUnit.MILLISECONDS);
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        // This press comes without delay after the one before, so the screen finishes.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    private static MainActivity start() {
        return TestSupport.startMain(null);
    }

    /** Serves these remote-config values instead of the shipped ones. */
    private static void serverValues(String json) throws IOException {
        // Each call writes a new temporary file, deleted on exit, and points the property at it,
        // so the last call wins.
        File file = File.createTempFile("remote_config", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
        System.setProperty("firebase.remoteConfig", file.getPath());
    }

    private void message(String heading, String text) {
        // The heading becomes the dialog title and the text its message.
        UserContent content = new UserContent();
        content.setMessageHeading(heading);
        content.setUserMessage(text);
        FirebaseDatabase.getInstance().getReference("userMessages").child(uid).setValue(content);
    }

    /** The bar's item with this label, or its centre button for null. */
    private static View tab(MainActivity activity, String label) {
        ViewGroup bar = activity.findViewById(R.id.bottom_navigation);
        for (int i = 0; i < bar.getChildCount(); i++) {
            View item = bar.getChildAt(i);
            // The centre button is the bar's only ImageView child; every labelled item is a
            // ViewGroup whose second child is its label TextView.
            if (label == null ? item instanceof ImageView
                    : item instanceof ViewGroup && label.equals(((TextView) ((ViewGroup) item).getChildAt(1)).getText().toString())) {
                return item;
            }
        }
        // A label not found in the bar fails the test with its name.
        throw new AssertionError("no tab " + label);
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static void connectivity(boolean connected) {
        ConnectivityManager manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // true sets a connected Wi-Fi network, false sets none; the broadcast and idle let each
        // listening screen react before the caller asserts.
        shadowOf(manager).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        TestSupport.idle();
    }

    private static Object read(String path) {
        // A one-element array lets the anonymous listener hand the value back.
        Object[] value = new Object[1];
        DatabaseReference ref = FirebaseDatabase.getInstance().getReference(path);
        ValueEventListener listener = ref.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot.getValue(String.class);
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        // The idle delivers the first value event; the listener is then removed, so the result is
        // the value at this moment, or null if nothing is stored.
        TestSupport.idle();
        ref.removeEventListener(listener);
        return value[0];
    }
}
