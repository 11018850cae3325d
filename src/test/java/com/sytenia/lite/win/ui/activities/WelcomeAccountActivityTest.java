/*
 * Tests the account-setup screen opened with clickType profileClick: name and number validation,
 * creating a new user with starting coins and its own referral code, and applying a referral code.
 * Helpers sign in a fresh phone number through the Firebase phone flow, store users together with
 * their code-to-uid mapping, and read LiveData by observing it and running the main looper. Random
 * codes and new uids keep tests and runs from seeing each other's data. The referral tests check
 * that both sides get the remote-config shareCoinsValue bonus, including when the referrer's coins
 * change after the screen has closed. They also check that own, malformed or unknown codes are
 * refused.
 */
package com.sytenia.lite.win.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.lifecycle.LiveData;

import com.google.firebase.FirebaseException;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.sytenia.lite.win.R;
import com.sytenia.lite.win.TestSupport;
import com.sytenia.lite.win.entities.ReferralUser;
import com.sytenia.lite.win.entities.User;
import com.sytenia.lite.win.viewmodels.ReferralViewModel;
import com.sytenia.lite.win.viewmodels.UserViewModel;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WelcomeAccountActivityTest {

    /** Signs a fresh phone number in (a new uid) and returns its uid. */
    private static String signInNewPhoneUser() {
        // A one-element array holds the verification id because the anonymous callback can only
        // capture effectively final locals.
        String[] id = new String[1];
        PhoneAuthProvider.getInstance().verifyPhoneNumber("+91" + (7000000000L + (long) (Math.random() * 999999999L)),
                0, TimeUnit.SECONDS, null, new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
                    @Override
                    public void onCodeSent(String verificationId, PhoneAuthProvider.ForceResendingToken token) {
                        id[0] = verificationId;
                    }

                    @Override
                    public void onVerificationCompleted(PhoneAuthCredential credential) {
                    }

                    @Override
                    public void onVerificationFailed(FirebaseException e) {
                    }
                });
        // Running the looper delivers onCodeSent; without this, id[0] would still be null when the
        // credential is built.
        TestSupport.idle();
        // getResult() reads the sign-in task directly, so the sign-in must already have completed
        // or the call throws.
        String uid = FirebaseAuth.getInstance().signInWithCredential(
                PhoneAuthProvider.getCredential(id[0], PhoneAuthProvider.getLastSmsCode())).getResult().getUser().getUid();
        // Makes the new uid the current user id that UserViewModel.getUserId() returns.
        UserViewModel.setUserId(uid);
        return uid;
    }

    /**
     * Stores a user with the given coins and referral code under uid, then registers the code so
     * that looking it up yields uid; the referral tests rely on this mapping to find the referrer.
     */
    private static User saveUser(String uid, long coins, String code) {
        User user = new User("Ravi", 1L, coins, new ArrayList<>(), new ArrayList<>(), new ArrayList<>(), null,
                "player_1", null, "+911112223334", code, null, null, uid, 1L);
        new UserViewModel().setUser(user, uid);
        ReferralUser node = new ReferralUser();
        node.setReferralUser(uid);
        new ReferralViewModel().setReferralCodes(code, node);
        TestSupport.idle();
        return user;
    }

    /**
     * Returns the current value of live. observeForever makes it active so it starts loading, and
     * idling lets the value arrive. The empty observer is never removed, so the LiveData stays
     * active for the rest of the test.
     */
    private static <T> T read(LiveData<T> live) {
        live.observeForever(v -> { });
        TestSupport.idle();
        return live.getValue();
    }

    private static WelcomeAccountActivity open() {
        WelcomeAccountActivity activity = Robolectric.buildActivity(WelcomeAccountActivity.class,
                new Intent().putExtra("clickType", "profileClick")).setup().get();
        TestSupport.idle();
        return activity;
    }

    private static String code() {
        // A random number below 1e9, written in base 36 and upper-cased. Values from 36^5 =
        // 60,466,176 upward give six characters and smaller ones give fewer; for example, 35 gives
        // Z.
        return Long.toString((long) (Math.random() * 1e9), 36).toUpperCase();
    }

    @Test
    public void newUserIsStoredWithStartingCoinsAndOwnReferralCode() {
        String uid = signInNewPhoneUser();
        WelcomeAccountActivity activity = open();
        EditText name = activity.findViewById(R.id.account_full_name);
        EditText tempNo = activity.findViewById(R.id.account_tempNo);
        // For a new user with no stored record, the tempNo field is shown.
        assertEquals(View.VISIBLE, tempNo.getVisibility());

        // 0 coins, below the unlock threshold: the referral field stays locked.
        ((CheckBox) activity.findViewById(R.id.account_referral_check_box)).setChecked(true);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lockedState).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.account_referral_edit_text).getVisibility());
        ((CheckBox) activity.findViewById(R.id.account_referral_check_box)).setChecked(false);

        activity.findViewById(R.id.account_done_btn).performClick();
        // Done checks the name first: with both fields empty only the name error is asserted, and
        // the number error appears on the next click once a name is set.
        assertEquals(activity.getString(R.string.no_name_found), name.getError().toString());
        name.setText("Meera");
        activity.findViewById(R.id.account_done_btn).performClick();
        assertEquals(activity.getString(R.string.no_number_entered), tempNo.getError().toString());
        tempNo.setText("9876543210");
        activity.findViewById(R.id.account_done_btn).performClick();
        TestSupport.idle();

        User stored = read(new UserViewModel().getUser(uid));
        assertEquals("Meera", stored.getName());
        // A new user starts at 100 coins and gets a six-character referral code that resolves back
        // to its uid.
        assertEquals(100, stored.getTotalCoins());
        assertEquals("9876543210", stored.getTempNo());
        assertEquals(6, stored.getReferralCode().length());
        assertEquals(uid, read(new ReferralViewModel().getReferralUserDetails(stored.getReferralCode())).getReferralUser());
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // A stored user without a number is asked for one.
        stored.setPhoneNo(null);
        stored.setTempNo(null);
        // Saving the user without phoneNo or tempNo and reopening the screen makes Done ask for a
        // number again.
        new UserViewModel().setUser(stored, uid);
        WelcomeAccountActivity again = open();
        again.findViewById(R.id.account_done_btn).performClick();
        assertEquals(again.getString(R.string.no_number_entered),
                ((EditText) again.findViewById(R.id.account_tempNo)).getError().toString());
    }

    @Test
    public void referralCodeGivesBothUsersTheShareBonus() {
        // A random referrer uid and code keep this referrer apart from those of other tests and
        // runs.
        String referrerUid = "referrer" + code();
        String referrerCode = code();
        saveUser(referrerUid, 400, referrerCode);
        String uid = signInNewPhoneUser();
        // With 6000 coins the checked box shows the code field, unlike the 0-coin case in the
        // first test.
        saveUser(uid, 6000, code());

        WelcomeAccountActivity activity = open();
        // The bonus is read from remote config, so the expected totals follow whatever
        // shareCoinsValue is set to.
        long bonus = FirebaseRemoteConfig.getInstance().getLong("shareCoinsValue");
        ((CheckBox) activity.findViewById(R.id.account_referral_check_box)).setChecked(true);
        EditText referral = activity.findViewById(R.id.account_referral_edit_text);
        assertEquals(View.VISIBLE, referral.getVisibility());
        referral.setText(referrerCode);
        ((EditText) activity.findViewById(R.id.account_full_name)).setText("Dr. Neha Rao"); // a "." that no database path may hold
        activity.findViewById(R.id.account_done_btn).performClick();
        TestSupport.idle();

        assertEquals("Referral Applied", ShadowToast.getTextOfLatestToast());
        User user = read(new UserViewModel().getUser(uid));
        // Both sides gain the same bonus: with a bonus of 50, the new user goes from 6000 to 6050
        // and the referrer from 400 to 450.
        assertEquals(6000 + bonus, user.getTotalCoins());
        // The user records both the code it applied and the uid that code belongs to.
        assertEquals(referrerCode, user.getAppliedReferralCode());
        assertEquals(referrerUid, user.getReferralUID());
        assertEquals(400 + bonus, read(new UserViewModel().getUser(referrerUid)).getTotalCoins());
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void referrerKeepsEveryCreditWhenReferralsMeet() {
        String referrerUid = "referrer" + code();
        String referrerCode = code();
        saveUser(referrerUid, 400, referrerCode);
        saveUser(signInNewPhoneUser(), 6000, code());
        // The controller is kept so the activity can be paused, stopped and destroyed later.
        ActivityController<WelcomeAccountActivity> controller = Robolectric.buildActivity(WelcomeAccountActivity.class,
                new Intent().putExtra("clickType", "profileClick")).setup();
        TestSupport.idle();
        WelcomeAccountActivity activity = controller.get();
        ((CheckBox) activity.findViewById(R.id.account_referral_check_box)).setChecked(true);
        ((EditText) activity.findViewById(R.id.account_referral_edit_text)).setText(referrerCode);
        activity.findViewById(R.id.account_done_btn).performClick();
        while (!activity.isFinishing()) shadowOf(Looper.getMainLooper()).runOneTask();

        // The screen has asked for the referrer and closes; meanwhile the referrer's own device saves 500 coins
        // earned, and the screen is gone before the answer comes.
        new UserViewModel().updateUserCoins(referrerUid, 900);
        // Destroying the activity before idling checks that the referrer's credit still lands
        // after the screen is gone.
        controller.pause().stop().destroy();
        TestSupport.idle();
        // Expecting 900 + bonus rather than 400 + bonus means the credit must be added to the
        // coins stored when it is written, not to the 400 read before the change.
        assertEquals(900 + FirebaseRemoteConfig.getInstance().getLong("shareCoinsValue"), TestSupport.coins(referrerUid));
    }

    @Test
    public void ownOrUnknownReferralCodeIsRefused() {
        String uid = signInNewPhoneUser();
        String ownCode = code();
        // The user's own code is registered to its uid, so entering it counts as referring
        // oneself.
        saveUser(uid, 6000, ownCode);
        WelcomeAccountActivity activity = open();
        ((CheckBox) activity.findViewById(R.id.account_referral_check_box)).setChecked(true);
        EditText referral = activity.findViewById(R.id.account_referral_edit_text);

        View done = activity.findViewById(R.id.account_done_btn);

        referral.setText(ownCode);
        done.performClick();
        TestSupport.idle();
        assertEquals("Sorry !!! You can't refer yourself", ShadowToast.getTextOfLatestToast());
        // After each refusal Done stays enabled so the code can be corrected.
        assertTrue(done.isEnabled());
        // A malformed code gets its own message, different from the one for an unknown code.
        referral.setText("AB-12");
        done.performClick();
        TestSupport.idle();
        assertEquals("Invalid Referral Code Entered", ShadowToast.getTextOfLatestToast());
        assertTrue(done.isEnabled());
        // Neither refusal leaves the screen.
        assertNull(shadowOf(activity).getNextStartedActivity());

        ((EditText) activity.findViewById(R.id.account_full_name)).setText("Ravi Kumar");
        // A code with no registered mapping.
        referral.setText("NOSUCH" + code());
        done.performClick();
        TestSupport.idle();
        // An unknown code does not block saving: the name is stored, the coins stay at 6000, no
        // code is recorded, and MainActivity still opens.
        assertEquals("Referral not found", ShadowToast.getTextOfLatestToast());
        User user = read(new UserViewModel().getUser(uid));
        assertEquals("Ravi Kumar", user.getName());
        assertEquals(6000, user.getTotalCoins());
        assertNull(user.getAppliedReferralCode());
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
