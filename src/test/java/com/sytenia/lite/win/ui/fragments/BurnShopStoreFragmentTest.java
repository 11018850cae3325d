/*
 * Drives the Redeem tab of the main screen through Robolectric. openRedeem signs a user in, stores
 * that user, writes any past payments of one pay mode to the Firebase "transactions" node, then
 * starts the main screen on that tab. next presses Next, runs pending work and returns whatever
 * fragment then fills the container. dialogText reads a view of the newest dialog. The tests check
 * the contact fields, the link to the conversion table, the move to the amount step, and how a
 * recent payment holds the user on the store.
 */
package com.sytenia.lite.win.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.firebase.database.FirebaseDatabase;
import com.sytenia.lite.win.R;
import com.sytenia.lite.win.TestSupport;
import com.sytenia.lite.win.entities.TransactionsEntry;
import com.sytenia.lite.win.entities.User;
import com.sytenia.lite.win.ui.activities.MainActivity;
import com.sytenia.lite.win.ui.activities.PaymentConversion;
import com.sytenia.lite.win.util.DataUtils;
import com.sytenia.lite.win.viewmodels.UserViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BurnShopStoreFragmentTest {

    /**
     * Set by openRedeem and used by next, so next always acts on the screen opened last; a second
     * openRedeem in one test replaces it.
     */
    private MainActivity activity;
    private String uid;

    /** A fresh signed-in user with the given payments, on the Redeem tab of the main screen. */
    private Fragment openRedeem(String paymode, long... daysAgo) {
        User user = TestSupport.signedInUser("Asha", 30000);
        // A nanoTime suffix gives each call its own id, so payments written by an earlier call or
        // test are not read back under it.
        uid = "store-" + System.nanoTime();
        UserViewModel.setUserId(uid);
        new UserViewModel().setUser(user, uid);
        for (long days : daysAgo) {
            // days * 86400000L converts days to milliseconds, e.g. 3 gives 259200000 ms before
            // now; the first two strings formatTimestamp returns become the entry's two time
            // fields.
            String[] at = DataUtils.formatTimestamp(System.currentTimeMillis() - days * 86400000L);
            // Each payment is stored under transactions/uid/paymode/PAY<days>, so every daysAgo
            // value becomes its own 20000 Pending entry.
            FirebaseDatabase.getInstance().getReference("transactions").child(uid).child(paymode).child("PAY" + days)
                    .setValue(new TransactionsEntry("PAY" + days, "+911234567890", 20000, "Pending", at[0], at[1], "a@example.com"));
        }
        activity = TestSupport.startMain("Redeem");
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }


    private Fragment next() {
        activity.findViewById(R.id.redeem_next_btn).performClick();
        TestSupport.idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private static String dialogText(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only the latest dialog is read, so a call must come right after the step that opened the
        // dialog it means to check.
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void redeemTabShowsContactAndNextGoesToTheAmountStep() {
        Fragment store = openRedeem("standard");
        assertTrue(store instanceof BurnShopStoreFragment);
        assertEquals("+911234567890", ((TextView) activity.findViewById(R.id.redeem_phoneno)).getText().toString());
        assertEquals("player@example.com", ((TextView) activity.findViewById(R.id.redeem_email_paypal)).getText().toString());

        TextView conversion = activity.findViewById(R.id.payment_conversion);
        Spanned text = (Spanned) conversion.getText();
        // Calls onClick on the first clickable span directly, as a tap on that part of the text
        // would.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(conversion);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PaymentConversion.class.getName(), intent.getComponent().getClassName());
        PaymentConversion table = Robolectric.buildActivity(PaymentConversion.class, intent).setup().get();
        LinearLayout rows = table.findViewById(R.id.payment_conversion_table);
        // The last row of the started table is checked, which pins the order the rows are added
        // in.
        assertEquals("United Kingdom", ((TextView) rows.getChildAt(rows.getChildCount() - 1).findViewById(R.id.conversion_country)).getText().toString());

        assertTrue(next() instanceof BurnCoinsShopFragment);
        assertEquals("Important Notice", dialogText(R.id.title));
        assertTrue(dialogText(R.id.message).endsWith("with the highest amount."));
        // With the standard pay mode the minimum shown is 20000; the PayPal test expects 50000.
        assertEquals("20000", ((TextView) activity.findViewById(R.id.minimum_redemption_balance)).getText().toString());
    }

    @Test
    public void theRedeemTabSurvivesTheScreenBeingRecreated() {
        openRedeem("standard");
        activity.recreate();
        TestSupport.idle();
    }

    @Test
    public void aPaymentTodayOrWithinThreeDaysBlocksTheAmountStep() {
        // A payment made 0 days ago keeps the user on the store and shows the come-back-tomorrow
        // message.
        assertTrue(openRedeem("standard", 0) instanceof BurnShopStoreFragment);
        assertTrue(next() instanceof BurnShopStoreFragment);
        assertTrue(dialogText(R.id.message).endsWith("please be patient and come back tomorrow."));

        // The newest payment is 1 day old, and the title expects 2 days, i.e. 3 - 1; the older
        // payments at 5, 9 and 12 days do not change that count.
        openRedeem("paypal", 1, 5, 9, 12);
        // The PayPal radio must be chosen before Next so that the PayPal payments are the ones
        // checked.
        activity.findViewById(R.id.redeem_paypal_radio).performClick();
        assertTrue(next() instanceof BurnShopStoreFragment);
        assertEquals("Next Redeem in 2 days", dialogText(R.id.title));
    }

    @Test
    public void payPalAfterThreeDaysGoesToTheAmountStepWithPayPalLimits() {
        // The newest payment is exactly 3 days old, and that no longer blocks the amount step.
        openRedeem("paypal", 3, 5, 9, 12);
        activity.findViewById(R.id.redeem_paypal_radio).performClick();
        assertTrue(next() instanceof BurnCoinsShopFragment);
        assertEquals("50000", ((TextView) activity.findViewById(R.id.minimum_redemption_balance)).getText().toString());
    }
}
