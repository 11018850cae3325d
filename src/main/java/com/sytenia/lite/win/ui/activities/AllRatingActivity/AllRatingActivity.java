/*
 * Shows every rating for one game, named by the "gameId" intent extra, with the average score at
 * the top and the individual reviews in a list below. Each time the rating LiveData emits, the
 * entries are sorted newest first and averaged. Each reviewer's user record is then fetched once,
 * and an entry reaches the adapter only after its user loads, carrying that user's name and image.
 * While resumed, the activity listens for connectivity broadcasts and shows or dismisses a
 * non-cancelable no-internet dialog tagged "alert_dialog".
 */
package com.sytenia.lite.win.ui.activities.AllRatingActivity;

import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sytenia.lite.win.MyApplication;
import com.sytenia.lite.win.R;
import com.sytenia.lite.win.entities.GameRatingEntry;
import com.sytenia.lite.win.entities.User;
import com.sytenia.lite.win.ui.dialogs.NoInternetDialog;
import com.sytenia.lite.win.util.ConnectivityReceiver;
import com.sytenia.lite.win.viewmodels.RatingViewModel;
import com.sytenia.lite.win.viewmodels.UserViewModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AllRatingActivity extends AppCompatActivity implements ConnectivityReceiver.ConnectivityListener {
    private static final String TAG = "AllRatingActivity";

    private AllRatingAdapter ratingAdapter;
    private String gameId;
    TextView ratingTv;
    RatingBar ratingBar;
    RatingViewModel ratingViewModel;
    UserViewModel userViewModel;

    /**
     * Created in onCreate, registered in onResume and unregistered in onPause, so the two
     * lifecycle calls must stay paired.
     */
    private ConnectivityReceiver connectivityReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_all_rating);

        int currentapiVersion = Build.VERSION.SDK_INT;
        if (currentapiVersion >= Build.VERSION_CODES.LOLLIPOP) {
            // LAYOUT_STABLE with LAYOUT_FULLSCREEN lets the layout draw behind the status bar.
            this.getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        }
        connectivityReceiver = new ConnectivityReceiver();

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // ORs in the light status bar flag so the flags set above are kept. On API 23+ status bar
        // icons turn dark for a light background.
        if (currentapiVersion >= Build.VERSION_CODES.M)
            this.getWindow().getDecorView().setSystemUiVisibility(this.getWindow().getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        ratingTv = findViewById(R.id.all_rating_rating_tv);
        ratingBar = findViewById(R.id.all_rating_ratingbar);

        // Hidden until the first rating emission, which makes both visible, so no placeholder
        // value flashes.
        ratingTv.setVisibility(View.GONE);
        ratingBar.setVisibility(View.GONE);

        ratingViewModel = ViewModelProviders.of(this).get(RatingViewModel.class);
        userViewModel = ViewModelProviders.of(this).get(UserViewModel.class);
        ratingAdapter = new AllRatingAdapter(AllRatingActivity.this);
        RecyclerView recyclerView = findViewById(R.id.all_rating_rv);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(AllRatingActivity.this));
        recyclerView.setAdapter(ratingAdapter);

        gameId = getIntent().getStringExtra("gameId");
        ratingViewModel.getAllRatingList(gameId).observe(AllRatingActivity.this, new Observer<List<GameRatingEntry>>() {
            @Override
            public void onChanged(List<GameRatingEntry> gameRatingEntries) {

                // A fresh list for each emission, shared by all user callbacks started during that
                // emission. It only grows as users arrive.
                ArrayList<GameRatingEntry> ratingList = new ArrayList<>();
                // newest ratings first
                Collections.sort(gameRatingEntries, new Comparator<GameRatingEntry>() {
                    @Override
                    public int compare(GameRatingEntry o1, GameRatingEntry o2) {
                        return Long.compare(o2.getTime(), o1.getTime());
                    }
                });
                float rating = 0;
                for (GameRatingEntry e : gameRatingEntries) {
                    rating += e.getRating();
                    LiveData<User> userLiveData = userViewModel.getUser(e.getUserId());
                    // Only entries with a user id get a lookup and can appear in the list. Entries
                    // without one still count toward the average below.
                    if (e.getUserId() != null) {
                        userLiveData.observe(AllRatingActivity.this, new Observer<User>() {
                            @Override
                            public void onChanged(User user) {
                                if (user != null) {
                                    e.setName(user.getName());
                                    e.setImage(user.getUserImage());
                                    // The entry is mutated in place with the user's name and image
                                    // before being added, so the adapter always sees filled-in
                                    // rows.
                                    ratingList.add(e);
                                    // users load in any order: keep the newest ratings first
                                    Collections.sort(ratingList, (o1, o2) -> Long.compare(o2.getTime(), o1.getTime()));
                                    // A copy, so the adapter diffs a list that later user callbacks
                                    // do not change.
                                    ratingAdapter.submitList(new ArrayList<>(ratingList));
                                }
                                // Detaches after the first value, even a null one, so each entry
                                // is added at most once per emission. An entry whose first user
                                // value is null is never shown.
                                userLiveData.removeObserver(this);
                            }
                        });
                    }
                }
                // A zero sum covers both an empty list and ratings that are all zero. Either way
                // the division is skipped and "No Rating" is shown below.
                if (rating != 0) {
                    Typeface myfonts = Typeface.createFromAsset(getAssets(), "fonts/poppins_bold.ttf");
                    ratingTv.setTypeface(myfonts);
                    // Plain mean over every emitted entry, e.g. ratings 4 and 5 give 9 / 2 = 4.5,
                    // shown as "4.5".
                    rating /= gameRatingEntries.size();
                }
                ratingTv.setVisibility(View.VISIBLE);
                ratingBar.setVisibility(View.VISIBLE);
                ratingBar.setRating(rating);
                if (rating != 0) ratingTv.setText(String.format("%.1f", rating));
                else ratingTv.setText("No Rating");
            }
        });

    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar's up arrow behaves like the back button; returning true marks the navigation
        // as handled.
        onBackPressed();
        return true;
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        Log.e("Ntwk ", "Status Changed to " + isConnected);
        if (isConnected) {
            // The dialog is found by the same tag it is shown with below, so both places must keep
            // "alert_dialog".
            Fragment fragmentByTag = getSupportFragmentManager().findFragmentByTag("alert_dialog");
            if (fragmentByTag != null) {
                ((DialogFragment) fragmentByTag).dismiss();
            }
        } else if (!isConnected) {
            Log.e("INTERNET_STATUS", "DISCONNECTED");
            FragmentManager fm = getSupportFragmentManager();
            // On each disconnect event a new dialog is shown under the tag. It is not cancelable,
            // so only a later connected event dismisses it.
            NoInternetDialog networkDialog = new NoInternetDialog();
            networkDialog.setCancelable(false);
            networkDialog.show(fm, "alert_dialog");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregistering a receiver that is not registered throws, so this relies on onResume
        // always running first.
        unregisterReceiver(connectivityReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(connectivityReceiver, intentFilter);

        // Passes this activity to the application object's setCallback on every resume, after the
        // receiver is registered.
        MyApplication.getInstance().setCallback(this);
    }
}
