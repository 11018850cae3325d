/*
 * Robolectric tests of phone sign-in on the welcome screen. A number is typed and Next tapped;
 * then the code field, a wrong code, a resend, a refused number and an auto-retrieved code are
 * each traced to their error, toast or sign-in. PhoneAuthProvider.getLastSmsCode exposes the code
 * last sent, which is how the tests type the right one. enterNumber signs out first, so each test
 * starts with no user.
 */
package com.sytenia.lite.win.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.PhoneAuthProvider;
import com.sytenia.lite.win.R;
import com.sytenia.lite.win.TestSupport;
import com.sytenia.lite.win.ui.activities.WelcomeAccountActivity;
import com.sytenia.lite.win.ui.activities.WelcomeActivity;
import com.sytenia.lite.win.viewmodels.UserViewModel;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WelcomeOtpFragmentTest {

    /**
     * The offset is 0 to 999999998, so the ten digits run from 7000000000 to 7999999998; an offset
     * of 123 gives +917000000123. The random part makes it unlikely that runs reuse a number.
     */
    private static String freshNumber() {
        return "+91" + (7000000000L + (long) (Math.random() * 999999999L));
    }

    /** The email step with a phone number typed and Next tapped. */
    private static WelcomeActivity enterNumber(String number) {
        FirebaseAuth.getInstance().signOut();
        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        TestSupport.idle();
        ((EditText) activity.findViewById(R.id.welcome_phone_number)).setText(number);
        activity.findViewById(R.id.welcome_phone_next_btn).performClick();
        TestSupport.idle();
        return activity;
    }

    @Test
    public void smsCodeSignsInAfterAWrongCodeAndAResend() {
        // A ten-digit number with no country code is rejected on the field itself with
        // welcome_phone_invalid.
        WelcomeActivity activity = enterNumber("9876543210");
        EditText numberEt = activity.findViewById(R.id.welcome_phone_number);
        assertEquals(activity.getString(R.string.welcome_phone_invalid), numberEt.getError().toString());

        String number = freshNumber();
        numberEt.setText(number);
        activity.findViewById(R.id.welcome_phone_next_btn).performClick();
        TestSupport.idle();
        // The label splits after the three-character "+91" prefix, so +917000000123 shows as "sent
        // to +91-7000000123".
        assertEquals("sent to " + number.substring(0, 3) + "-" + number.substring(3),
                ((TextView) activity.findViewById(R.id.otp_num_tv)).getText().toString());
        EditText otp = activity.findViewById(R.id.otp);
        View next = activity.findViewById(R.id.otp_next_btn);
        String firstCode = PhoneAuthProvider.getLastSmsCode();

        // Five characters keep the next button hidden, while six show it. The wrong code is
        // whichever of "000000" and "111111" differs from the real one, so it is six digits long
        // and cannot match.
        otp.setText(firstCode.substring(0, 5));
        assertEquals(View.GONE, next.getVisibility());
        otp.setText(firstCode.equals("000000") ? "111111" : "000000");
        assertEquals(View.VISIBLE, next.getVisibility());
        next.performClick();
        TestSupport.idle();
        // A wrong code gives the login_failed toast and hides the progress bar again.
        assertEquals(activity.getString(R.string.login_failed), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.progressBar).getVisibility());

        // The code is read again after the resend, so the second attempt types the code sent last.
        activity.findViewById(R.id.resendOtp).performClick();
        TestSupport.idle();
        assertEquals("Otp Sent Again", ShadowToast.getTextOfLatestToast());
        otp.setText(PhoneAuthProvider.getLastSmsCode());
        next.performClick();
        TestSupport.idle();

        assertEquals(number, FirebaseAuth.getInstance().getCurrentUser().getPhoneNumber());
        assertEquals(FirebaseAuth.getInstance().getCurrentUser().getUid(), UserViewModel.getUserId());
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(WelcomeAccountActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aNumberTheVerificationRefusesGetsItsMessage() {
        // This number fails at the verification step rather than on the field, so the toast starts
        // with the verification's format message.
        enterNumber("+0123456789");
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("The format of the phone number provided is incorrect."));
    }

    @Test
    public void autoRetrievedCodeFillsTheFieldAndSignsIn() {
        String number = freshNumber();
        WelcomeActivity activity = enterNumber(number);
        // Advances the main looper clock three seconds with nothing typed. In that time the
        // retrieved code fills the otp field and the user is signed in.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        assertEquals(PhoneAuthProvider.getLastSmsCode(), ((EditText) activity.findViewById(R.id.otp)).getText().toString());
        assertEquals(number, FirebaseAuth.getInstance().getCurrentUser().getPhoneNumber());
        assertEquals(WelcomeAccountActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
