/*
 * Tests the redeem flow on MainActivity's Redeem tab. openAmountStep stores a fresh user with the
 * given coins and phone, opens the tab and taps Next. It also sets the activity and uid fields
 * that redeem() and the assertions use, so it must run first in each test. redeem() types an
 * amount, taps the redeem button and returns the latest toast. The tests cover a successful
 * request, each rejected amount, and a user without a phone number.
 */
package com.sytenia.lite.win.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.sytenia.lite.win.R;
import com.sytenia.lite.win.TestSupport;
import com.sytenia.lite.win.entities.TransactionsEntry;
import com.sytenia.lite.win.entities.User;
import com.sytenia.lite.win.ui.activities.AppTaskActivity;
import com.sytenia.lite.win.ui.activities.MainActivity;
import com.sytenia.lite.win.ui.activities.PhoneNumberAuthActivity;
import com.sytenia.lite.win.viewmodels.TransactionsViewModel;
import com.sytenia.lite.win.viewmodels.UserViewModel;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BurnCoinsShopFragmentTest {

    /**
     * Set by openAmountStep; null until it runs.
     */
    private MainActivity activity;
    private String uid;

    /** A fresh signed-in user with no payments, on the amount step reached from the Redeem tab. */
    private Fragment openAmountStep(long coins, String phone) {
        User user = TestSupport.signedInUser("Asha", coins);
        user.setPhoneNo(phone);
        // A nanoTime-based uid starts with no transactions, so the request list later holds only
        // this test's entry.
        uid = "burn-" + System.nanoTime();
        UserViewModel.setUserId(uid);
        new UserViewModel().setUser(user, uid);
        activity = TestSupport.startMain("Redeem");
        activity.findViewById(R.id.redeem_next_btn).performClick();
        TestSupport.idle();
        // The fragment in the container is returned so a test can look up dialogs in its child
        // fragment manager.
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }


    private String redeem(String amount) {
        ((EditText) activity.findViewById(R.id.redeemAmt)).setText(amount);
        activity.findViewById(R.id.redeem_redeem_btn).performClick();
        TestSupport.idle();
        // Returns the latest toast shown so far, so a click that shows no toast returns the
        // previous one.
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void redeemRecordsTheRequestDeductsTheCoinsAndNotifies() {
        Fragment amountStep = openAmountStep(30000, "+911234567890");
        // The amount step shows the user's full balance.
        assertEquals("30000", ((TextView) activity.findViewById(R.id.redeem_amount)).getText().toString());
        redeem("25000");
        Intent tasks = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppTaskActivity.class.getName(), tasks.getComponent().getClassName());
        // getBooleanExtra is given true as the default here, so reading false proves the extra was
        // explicitly set to false.
        assertEquals(false, tasks.getBooleanExtra("showSingleTask", true));

        // Returning RESULT_OK from the tasks screen lets the redeem go ahead.
        shadowOf(activity).receiveResult(tasks, Activity.RESULT_OK, null);
        TestSupport.idle();

        // One-element arrays hold the values delivered to the observer lambdas, which can only
        // capture effectively final locals.
        List<TransactionsEntry>[] requests = new List[1];
        new TransactionsViewModel().getTransactionList(uid).observeForever(list -> requests[0] = list);
        User[] stored = new User[1];
        new UserViewModel().getUser(uid).observeForever(user -> stored[0] = user);
        TestSupport.idle();
        assertEquals(1, requests[0].size());
        assertEquals(25000, requests[0].get(0).getAmount());
        assertEquals("+911234567890", requests[0].get(0).getPhoneNo());
        // The requested amount is deducted: 30000 - 25000 = 5000.
        assertEquals(5000, stored[0].getTotalCoins());
        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(activity.getString(R.string.coins_dialog_text),
                shadowOf(shadowOf(notifications).getAllNotifications().get(0)).getContentText().toString());
        // The confirmation dialog sits in the amount step's child fragment manager under the tag
        // redeem_dialog.
        DialogFragment dialog = (DialogFragment) amountStep.getChildFragmentManager().findFragmentByTag("redeem_dialog");
        assertTrue(dialog.getDialog().isShowing());
    }

    @Test
    public void eachWrongAmountGetsItsMessage() {
        openAmountStep(30000, "+911234567890");
        // Each input hits a different check: empty, 12 (refused as not a valid number), 000
        // (zero), 21500 (not a multiple of 1000), 60000 (above the 50000 maximum), 10000 (below
        // the 20000 minimum) and 40000 (above the 30000 balance).
        assertEquals(activity.getString(R.string.coins_to_burn), redeem(""));
        assertEquals(activity.getString(R.string.enter_valid_number), redeem("12"));
        assertEquals(activity.getString(R.string.coins_greater_than_0), redeem("000"));
        assertEquals(activity.getString(R.string.coins_multiple_of_thousands), redeem("21500"));
        assertEquals("Currently we are accepting payment of maximum 50000 only", redeem("60000"));
        assertEquals(activity.getString(R.string.amount_greater_than_min_redemption) + " 20000", redeem("10000"));
        assertEquals(activity.getString(R.string.coins_less_than_total) + " 30000", redeem("40000"));
        // No rejected amount leaves the screen.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void withoutAPhoneNumberRedeemAsksForOne() {
        // A null phone number sends the user to phone verification instead of redeeming, and
        // MainActivity finishes.
        openAmountStep(30000, null);
        redeem("20000");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PhoneNumberAuthActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
