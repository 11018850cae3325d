/*
 * Checks the invite screen reached from the Profile tab: it shows the user's own referral code,
 * copies it to the clipboard with a toast, and shares a message through a chooser, and its back
 * button returns to the profile fragment.
 */
package com.sytenia.lite.win.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.sytenia.lite.win.R;
import com.sytenia.lite.win.TestSupport;
import com.sytenia.lite.win.entities.User;
import com.sytenia.lite.win.ui.activities.MainActivity;
import com.sytenia.lite.win.viewmodels.UserViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ReferenceCodeFragmentTest {


    @Test
    public void shareCardShowsTheOwnCodeToCopyAndShare() {
        User user = TestSupport.signedInUser("Asha", 30000);
        // The code is set on the user before setUser stores it, so the screen reads it back from
        // the stored user.
        user.setReferralCode("ASHA77");
        // A nanoTime suffix gives the test its own user id.
        String uid = "refer-" + System.nanoTime();
        UserViewModel.setUserId(uid);
        new UserViewModel().setUser(user, uid);
        MainActivity activity = TestSupport.startMain("Profile");
        activity.findViewById(R.id.shareCard).performClick();
        TestSupport.idle();

        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof ReferenceCodeFragment);
        assertEquals("ASHA77", ((TextView) activity.findViewById(R.id.textView_reference_code)).getText().toString());
        // The reward text ends with 1500 points, the same figure the shared message opens with.
        assertTrue(((TextView) activity.findViewById(R.id.sharePointsDetails)).getText().toString().endsWith(" 1500 points."));

        activity.findViewById(R.id.linearLayout_copy_reference_code).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("ASHA77", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // The toast text is the app's copy_text string.
        assertEquals(activity.getString(R.string.copy_text), ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.share_button).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The chooser wraps the share intent in EXTRA_INTENT, and the message is that intent's
        // EXTRA_TEXT.
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        // The text is given as the assertion message, so a failure prints it.
        assertTrue(text, text.startsWith("Claim Your 1500 points") && text.contains("referral code :- ASHA77"));

        activity.findViewById(R.id.go_back).performClick();
        TestSupport.idle();
        // go_back puts the profile fragment back in the container.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof UserFragment);
    }
}
