/*
 * Runs phone-number verification for a user who is already signed in. The code field stays hidden
 * until a code is sent. A wrong code produces the login_failed toast. The right code links the
 * number to the auth user and to the stored User record, keeps the coins unchanged and moves on to
 * MainActivity. TestSupport.idle() after each click lets queued backend callbacks run before the
 * assertions read their results.
 */
package com.sytenia.lite.win.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;

import androidx.lifecycle.LiveData;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.PhoneAuthProvider;
import com.sytenia.lite.win.R;
import com.sytenia.lite.win.TestSupport;
import com.sytenia.lite.win.entities.User;
import com.sytenia.lite.win.viewmodels.UserViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PhoneNumberAuthActivityTest {

    @Test
    public void verifiedNumberIsStoredOnTheSignedInUser() {
        TestSupport.signedInUser("Asha", 3000);
        // Read before the activity runs so the stored record can be fetched under the same id
        // afterwards.
        String uid = UserViewModel.getUserId();
        // A random ten-digit number from 7000000000 to 7999999998 keeps a run from reusing a
        // number that an earlier run verified.
        String number = "+91" + (7000000000L + (long) (Math.random() * 999999999L));
        PhoneNumberAuthActivity activity = Robolectric.buildActivity(PhoneNumberAuthActivity.class).setup().get();
        EditText code = activity.findViewById(R.id.phone_auth_code);
        assertEquals(View.GONE, code.getVisibility());

        ((EditText) activity.findViewById(R.id.phone_auth_number)).setText(number);
        activity.findViewById(R.id.phone_auth_send_btn).performClick();
        TestSupport.idle();
        assertEquals(View.VISIBLE, code.getVisibility());
        String smsCode = PhoneAuthProvider.getLastSmsCode();

        // Picks a code that is sure to differ from the one sent: if the sent code is 000000 the
        // wrong guess is 111111, otherwise it is 000000.
        code.setText(smsCode.equals("000000") ? "111111" : "000000");
        activity.findViewById(R.id.phone_auth_verify_btn).performClick();
        TestSupport.idle();
        assertEquals(activity.getString(R.string.login_failed), ShadowToast.getTextOfLatestToast());

        code.setText(smsCode);
        activity.findViewById(R.id.phone_auth_verify_btn).performClick();
        TestSupport.idle();

        assertEquals(number, FirebaseAuth.getInstance().getCurrentUser().getPhoneNumber());
        LiveData<User> stored = new UserViewModel().getUser(uid);
        // The empty observer makes the LiveData active so it starts loading; getValue() stays null
        // until then.
        stored.observeForever(u -> { });
        TestSupport.idle();
        assertEquals(number, stored.getValue().getPhoneNo());
        // The starting 3000 coins must survive the write of the phone number.
        assertEquals(3000, stored.getValue().getTotalCoins());
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
