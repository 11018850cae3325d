/*
 * An activity shown as a dialog that collects a star rating and a review for one game and hands
 * them to a RatingViewModel. The game id arrives in the "gameId" intent extra. Submitting builds a
 * GameRatingEntry with the current Firebase user id and the current time, passes it to the view
 * model together with the game id, and finishes. The close icon finishes without saving anything.
 */
package com.sytenia.lite.win.ui.dialogs;

import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.lifecycle.ViewModelProviders;

import com.google.firebase.auth.FirebaseAuth;
import com.sytenia.lite.win.R;
import com.sytenia.lite.win.entities.GameRatingEntry;
import com.sytenia.lite.win.util.RatingView;
import com.sytenia.lite.win.viewmodels.RatingViewModel;

public class RatingDialog extends AppCompatActivity {
    private static final String TAG = "RatingDialog";
    View view;
    Dialog dialog;
    AlertDialog.Builder builder;
    ImageView close;
    RatingView ratingBar;
    CardView submitBtn;
    EditText review;
    RatingViewModel ratingViewModel;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.dialog_rating);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Lets the content lay out behind the status bar while keeping the insets stable.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
        // The view model is scoped to this activity through the lifecycle library and survives
        // configuration changes.
        ratingViewModel = ViewModelProviders.of(this).get(RatingViewModel.class);

        close= (ImageView) findViewById(R.id.rating_close);
        submitBtn=(CardView) findViewById(R.id.rating_submit);
        review=(EditText) findViewById(R.id.rating_edit_text);
        ratingBar=(RatingView) findViewById(R.id.rating_ratingbar);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }

        });
        submitBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                String commentLine = review.getText().toString();
                float rate = ratingBar.getRating();
                // FirebaseAuth returns null here when no user is signed in, so the entry then
                // carries a null user id.
                String userId = FirebaseAuth.getInstance().getUid();
                // This is null when the launching intent did not supply the extra.
                String gameId = getIntent().getStringExtra("gameId");
                Log.d(TAG, "onClick: gameId"+gameId);


                GameRatingEntry gameRatingEntry = new GameRatingEntry(commentLine,rate,userId,gameId);
                // The time is stored as milliseconds since the epoch.
                gameRatingEntry.setTime(System.currentTimeMillis());
                ratingViewModel.setRating(gameRatingEntry,gameId);


                // Finishes right after handing off the entry, without waiting for any result from
                // the view model.
                finish();
            }
        });
    }


}
