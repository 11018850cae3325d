/*
 * Shows how many coins a finished survey earned, taken from the "rewardValue" intent extra, and
 * credits them to the stored user when Claim is pressed. The click disables the button and calls
 * rewardUser. rewardUser waits for the user's LiveData, adds the coins, saves the user, posts a
 * notification and closes the screen.
 */
package com.sytenia.lite.win.ui.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.sytenia.lite.win.R;
import com.sytenia.lite.win.entities.User;
import com.sytenia.lite.win.util.AnalyticsLogger;
import com.sytenia.lite.win.util.AppConstants;
import com.sytenia.lite.win.util.AppUtils;
import com.sytenia.lite.win.viewmodels.UserViewModel;

public class CongratsActivity extends AppCompatActivity {
    Button claimButton;
    String message;
    TextView textView;
    UserViewModel userViewModel;
    int rewardValue = 0;

    /**
     * Observes the current user's LiveData, and on the first delivered user adds the coins to the
     * total (120 stored plus 50 earned gives 170) and saves it under the same id. It then stops
     * observing, posts the success message as a notification and finishes the activity.
     */
    private void rewardUser(final long coins) {
        final LiveData<User> userLiveData = this.userViewModel.getUser(UserViewModel.getUserId());
        userLiveData.observe(this, new Observer<User>() {
            public void onChanged(User user) {
                AnalyticsLogger.logEvent(CongratsActivity.this, "Jaldevel", AppConstants.REWARD_EVENT, user);
                user.setTotalCoins(user.getTotalCoins() + coins);
                CongratsActivity.this.userViewModel.setUser(user, UserViewModel.getUserId());
                // Removing the observer inside onChanged makes the credit happen once, so any
                // later emission of the same LiveData does not add the coins again.
                userLiveData.removeObserver(this);
                AppUtils.showNotification(CongratsActivity.this.message, CongratsActivity.this);
                CongratsActivity.this.finish();
            }
        });
    }

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_congrats);
        this.userViewModel = ViewModelProviders.of(this).get(UserViewModel.class);
        // A missing extra gives 0, so claiming then adds no coins.
        this.rewardValue = getIntent().getIntExtra("rewardValue", 0);
        this.message = this.rewardValue + " coins added successfully to your wallet";
        this.textView = (TextView) findViewById(R.id.textView);
        this.claimButton = (Button) findViewById(R.id.claim);
        this.textView.setText("Congratulations you have earned " + this.rewardValue + " coins by completing the survey. Click Claim button to add your coins to your wallet");
        this.claimButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Disabling the button on the first tap stops a second tap from starting another
                // observer and crediting twice.
                view.setEnabled(false);
                CongratsActivity.this.rewardUser(CongratsActivity.this.rewardValue);
            }
        });
    }
}
