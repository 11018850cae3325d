/*
 * Robolectric test of the survey reward screen with the InBrain SDK. Two pending rewards of 40 and
 * 60 must be summed and shown as 100 coins. The sum must be added once to the user's stored coins
 * and confirmed, so a second visit finds none. storedCoins reads the coins node directly through a
 * one-off database listener.
 */
package com.sytenia.lite.win.ui.activities;

import static com.sytenia.lite.win.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.inbrain.sdk.InBrain;
import com.inbrain.sdk.model.Reward;
import com.sytenia.lite.win.R;
import com.sytenia.lite.win.TestSupport;
import com.sytenia.lite.win.viewmodels.UserViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InBrainSurveyActivityTest {

    /** Coins stored for the user in the database stand-in. */
    static long storedCoins(String uid) {
        long[] coins = {-1};
        ValueEventListener listener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                coins[0] = snapshot.getValue(Long.class);
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        };
        // The listener fires on the looper, so idling delivers the current value; removing it
        // afterwards keeps it from outliving this single read.
        FirebaseDatabase.getInstance().getReference("users").child(uid).child("totalCoins").addValueEventListener(listener);
        idle();
        FirebaseDatabase.getInstance().getReference("users").child(uid).child("totalCoins").removeEventListener(listener);
        return coins[0];
    }

    @Test
    public void surveyRewardsAreAddedToTheCoinsOnce() {
        TestSupport.signedInUser("Asha", 1000);
        String uid = UserViewModel.getUserId();
        // Two pending rewards, 40 and 60 coins, are queued in the SDK before the screen opens.
        InBrain.getInstance().addReward(new Reward(System.nanoTime(), 40, "coins", 0));
        InBrain.getInstance().addReward(new Reward(System.nanoTime(), 60, "coins", 0));

        InBrainSurveyActivity activity = Robolectric.buildActivity(InBrainSurveyActivity.class).setup().get();
        idle();
        TextView text = activity.findViewById(R.id.textView);
        assertTrue(text.getText().toString(), text.getText().toString().contains("won 100 coins"));
        activity.findViewById(R.id.close).performClick();
        idle();
        assertTrue(activity.isFinishing());
        // 1000 at the start plus 40 plus 60 gives 1100.
        assertEquals(1100, storedCoins(uid));

        // The rewards were confirmed: the next visit has none.
        activity = Robolectric.buildActivity(InBrainSurveyActivity.class).setup().get();
        idle();
        text = activity.findViewById(R.id.textView);
        // With no pending rewards the screen shows the sorry string instead of a total.
        assertEquals(activity.getString(R.string.sorry), text.getText().toString());
        activity.findViewById(R.id.close).performClick();
        idle();
        // Closing again still leaves 1100, so confirmed rewards are not paid a second time.
        assertEquals(1100, storedCoins(uid));
    }
}
