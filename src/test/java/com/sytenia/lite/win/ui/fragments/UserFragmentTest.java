/*
 * Robolectric tests of the Profile tab of the main screen. Each test stores a User through
 * UserViewModel under a fresh id and opens the main activity on that tab. It then checks the shown
 * fields, the intents the cards start, log-out, and the coins credited for game tasks. The helpers
 * share the activity and uid fields that openProfile sets, so openProfile must run before text or
 * click.
 */
package com.sytenia.lite.win.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.sytenia.lite.win.R;
import com.sytenia.lite.win.TestSupport;
import com.sytenia.lite.win.entities.User;
import com.sytenia.lite.win.ui.activities.CommonActivity;
import com.sytenia.lite.win.ui.activities.MainActivity;
import com.sytenia.lite.win.ui.activities.TransactionActivity.TransactionActivity;
import com.sytenia.lite.win.ui.activities.WelcomeAccountActivity;
import com.sytenia.lite.win.ui.activities.WelcomeActivity;
import com.sytenia.lite.win.viewmodels.UserViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserFragmentTest {

    private MainActivity activity;
    private String uid;

    /** Stores the user under a fresh id and opens the Profile tab of the main screen. */
    private void openProfile(User user) {
        // The nanoTime suffix gives each call its own id, so the user stored here cannot collide
        // with one written under an earlier id.
        uid = "user-" + System.nanoTime();
        // The static current id is set before the activity starts, so the screen opened below
        // shows this user.
        UserViewModel.setUserId(uid);
        new UserViewModel().setUser(user, uid);
        activity = TestSupport.startMain("Profile");
    }


    /**
     * Throws ClassCastException if the view is not a TextView, and NullPointerException if no view
     * has that id in the activity.
     */
    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Robolectric's getNextStartedActivity removes the intent it returns, so each call consumes
     * one started intent. It gives null if the click started nothing, and callers that call
     * getComponent on it would then throw.
     */
    private Intent click(int id) {
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void profileShowsTheUserAndOpensItsPages() {
        // The referrer is stored under its own id so the profile can resolve "Ravi" for
        // invited_name through the user's referralUID.
        User referrer = TestSupport.signedInUser("Ravi", 100);
        String referrerId = "ref-" + System.nanoTime();
        new UserViewModel().setUser(referrer, referrerId);
        User user = TestSupport.signedInUser("Asha", 30000);
        user.setReferralUID(referrerId);
        user.setTotalGamePlayCount(7);
        openProfile(user);

        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof UserFragment);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.parent_layout).getVisibility());
        assertEquals("Asha", text(R.id.user_full_name));
        assertEquals("30000", text(R.id.amountWon));
        assertEquals("7", text(R.id.gamesPlayed));
        assertEquals("Ravi", text(R.id.invited_name));
        assertEquals("player@example.com", text(R.id.user_email));

        Intent about = click(R.id.aboutUsCard);
        // Building CommonActivity from the intent the card started gives the page the same extras.
        // The expected text is the about_us resource passed through Html.fromHtml with flags 0 and
        // compared as plain text.
        CommonActivity page = Robolectric.buildActivity(CommonActivity.class, about).setup().get();
        assertEquals(Html.fromHtml(page.getString(R.string.about_us), 0).toString(),
                ((TextView) page.findViewById(R.id.privacy_policy)).getText().toString());
        page = Robolectric.buildActivity(CommonActivity.class, click(R.id.privacypolicyCard)).setup().get();
        assertEquals(Html.fromHtml(page.getString(R.string.privacy_policy), 0).toString(),
                ((TextView) page.findViewById(R.id.privacy_policy)).getText().toString());

        assertEquals(TransactionActivity.class.getName(), click(R.id.transactionsCard).getComponent().getClassName());
        Intent edit = click(R.id.profileCard);
        assertEquals(WelcomeAccountActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("profileClick", edit.getStringExtra("clickType"));
        // This card starts no activity class; it is checked only by the Play Store market URI for
        // the app's package.
        assertEquals("market://details?id=com.sytenia.lite.win", click(R.id.myWalletCard).getDataString());
    }

    @Test
    public void logOutSignsOutAndOpensWelcome() {
        openProfile(TestSupport.signedInUser("Asha", 30000));
        // Log-out takes two steps here: the button click, then a click on the text "Log Out" found
        // under the activity's decor view. Idling after each step lets posted work run before the
        // next step and the checks.
        activity.findViewById(R.id.log_out).performClick();
        TestSupport.idle();
        TestSupport.clickText(activity.getWindow().getDecorView(), "Log Out");
        TestSupport.idle();

        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertEquals(WelcomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void moreGamesThanEachGameTaskAsksEarnAllTheirPoints() {
        TestSupport.backend();
        User user = TestSupport.signedInUser("Asha", 30000);
        // Eleven plays is more than each game task asks, so every task should pay out in full.
        user.setGamePlayCount(11);
        openProfile(user);

        User[] stored = new User[1];
        new UserViewModel().getUser(uid).observeForever(u -> stored[0] = u);
        // Waits for 30650 coins: the 30000 the user started with plus 650 credited by the game
        // tasks.
        TestSupport.waitFor(() -> stored[0].getTotalCoins() == 30650);
    }
}
