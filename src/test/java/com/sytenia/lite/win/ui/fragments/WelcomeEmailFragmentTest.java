/*
 * Robolectric test of Google sign-in from the welcome screen. It cancels the account picker once
 * and checks the failure toast and that no user is signed in. It then returns an OK result and
 * checks the Firebase user's email, the stored user id, and the move to the account step with
 * clickType "profileClick".
 */
package com.sytenia.lite.win.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.firebase.auth.FirebaseAuth;
import com.sytenia.lite.win.R;
import com.sytenia.lite.win.TestSupport;
import com.sytenia.lite.win.ui.activities.WelcomeAccountActivity;
import com.sytenia.lite.win.ui.activities.WelcomeActivity;
import com.sytenia.lite.win.viewmodels.UserViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WelcomeEmailFragmentTest {

    @Test
    public void googleAccountSignsInAndOpensTheAccountStep() {
        // Clears both the Firebase user and the static user id, so the later assertions can only
        // pass through the sign-in done here.
        FirebaseAuth.getInstance().signOut();
        UserViewModel.setUserId(null);
        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        TestSupport.idle();

        // The account picker left without an account.
        activity.findViewById(R.id.google_sign_in_btn).performClick();
        // Takes the picker intent the button started for a result; receiveResult hands a result
        // back for that same request.
        Intent signIn = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(signIn, Activity.RESULT_CANCELED, null);
        TestSupport.idle();
        assertEquals(activity.getString(R.string.login_failed), ShadowToast.getTextOfLatestToast());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());

        activity.findViewById(R.id.google_sign_in_btn).performClick();
        signIn = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(signIn, Activity.RESULT_OK, signIn);
        TestSupport.idle();

        assertEquals("player@example.com", FirebaseAuth.getInstance().getCurrentUser().getEmail());
        assertEquals(FirebaseAuth.getInstance().getCurrentUser().getUid(), UserViewModel.getUserId());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WelcomeAccountActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("profileClick", next.getStringExtra("clickType"));
        assertTrue(activity.isFinishing());
    }
}
