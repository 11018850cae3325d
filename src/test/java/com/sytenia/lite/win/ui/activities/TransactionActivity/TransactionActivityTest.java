/*
 * Checks the transaction history screen against live database writes. With no entries under the
 * user's id it shows the empty view. After two entries are written under different pay modes, it
 * hides that view and lists both rows with their amount, payment id, status and date formatted.
 */
package com.sytenia.lite.win.ui.activities.TransactionActivity;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.FirebaseDatabase;
import com.sytenia.lite.win.R;
import com.sytenia.lite.win.TestSupport;
import com.sytenia.lite.win.entities.TransactionsEntry;
import com.sytenia.lite.win.viewmodels.UserViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TransactionActivityTest {

    @Test
    public void listsTheRedeemRequestsOrSaysThereIsNone() {
        TestSupport.signedInUser("Asha", 30000);
        // A nanoTime-based id that no earlier run has written to, so the list starts empty. It is
        // set as the current user id after the signed-in helper runs, so the screen reads this id.
        String uid = "history-" + System.nanoTime();
        UserViewModel.setUserId(uid);
        TransactionActivity activity = Robolectric.buildActivity(TransactionActivity.class).setup().get();
        TestSupport.idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.transaction_empty).getVisibility());

        add(uid, "standard", "PAY1", 20000, "17_12_2026");
        add(uid, "paypal", "PAY2", 50000, "18_12_2026");
        TestSupport.idle();

        assertEquals(View.GONE, activity.findViewById(R.id.transaction_empty).getVisibility());
        RecyclerView list = activity.findViewById(R.id.transaction_rv);
        // The RecyclerView is sized and laid out by hand so it creates and binds its row views;
        // without this, getChildCount() would not reflect the two entries.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertEquals(2, list.getChildCount());
        assertEquals("20000 coins", text(list.getChildAt(0), R.id.transaction_amount));
        assertEquals("PAY1", text(list.getChildAt(0), R.id.transaction_payment_id));
        assertEquals("Pending", text(list.getChildAt(0), R.id.transaction_status));
        // Row 1 shows the second entry's stored date with its underscores turned into slashes,
        // followed by a space and the stored time.
        assertEquals("18/12/2026 10:15:00", text(list.getChildAt(1), R.id.transaction_date));
    }

    private static void add(String uid, String paymode, String id, long amount, String date) {
        // Entries are stored at transactions/<uid>/<paymode>/<payment id>. Both share the same
        // phone, status, time and email and differ only in id, amount and date.
        FirebaseDatabase.getInstance().getReference("transactions").child(uid).child(paymode).child(id)
                .setValue(new TransactionsEntry(id, "+911234567890", amount, "Pending", date, "10:15:00", "a@example.com"));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
