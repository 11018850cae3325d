/*
 * Shows the signed-in user's profile and routes taps on its cards to other screens, while
 * crediting game-count tasks in the background. The user's LiveData is observed for one value,
 * which fills the views and starts a chain of Volley requests. checkGameCount fetches the task
 * catalogue, and onAllTasksLoaded parses it and fetches the user's completed-task record. Then
 * each "Game" task that is not yet recorded, and whose target the play count exceeds, is written
 * to that record and rewarded by raising the user's coins. The progress indicator shown at
 * creation is hidden by the first hideProgressDialog call, which also reveals the scrolling
 * content.
 */
package com.sytenia.lite.win.ui.fragments;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.FirebaseAuth;
import com.sytenia.lite.win.MyApplication;
import com.sytenia.lite.win.R;
import com.sytenia.lite.win.entities.TaskEntry;
import com.sytenia.lite.win.entities.User;
import com.sytenia.lite.win.ui.activities.CommonActivity;
import com.sytenia.lite.win.ui.activities.MainActivity;
import com.sytenia.lite.win.ui.activities.TransactionActivity.TransactionActivity;
import com.sytenia.lite.win.ui.activities.WelcomeAccountActivity;
import com.sytenia.lite.win.ui.activities.WelcomeActivity;
import com.sytenia.lite.win.util.AnalyticsLogger;
import com.sytenia.lite.win.util.AppConstants;
import com.sytenia.lite.win.util.DataUtils;
import com.sytenia.lite.win.viewmodels.GamePlayedViewModel;
import com.sytenia.lite.win.viewmodels.TaskViewModel;
import com.sytenia.lite.win.viewmodels.TransactionsViewModel;
import com.sytenia.lite.win.viewmodels.UserViewModel;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

public class UserFragment extends Fragment {
    private static final String TAG = "UserFragment";
    private TextView name, email, phoneNo,invitedName;
    private CardView logout, newOffers, wallet, transaction, profile, aboutUs, privacyPolicy, shareNow,support;
    private TextView amountTv, gamesPlayedCount;
    private ImageView userImage;
    private UserViewModel userViewModel;
    private NestedScrollView parent_layout;
    private RelativeLayout upperLayout;
    private GamePlayedViewModel gamePlayedViewModel;
    private long iTotalCoins;
    private String sName, sPhoneNo, sUsername;
    private TransactionsViewModel transactionsViewModel;
    private User mUser;
    private TaskViewModel taskViewModel;
    private boolean showSave = false;
    /**
     * Task catalogue from the last successful fetch. It is cleared before each refill, so a
     * repeated load doesn't duplicate tasks.
     */
    private ArrayList<TaskEntry> allTasksList;
    /**
     * Every request in this class is queued under this same tag.
     */
    String tag_json_obj = "json_obj_req";
    private LottieAnimationView mProgressDialog;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_user, container, false);
        taskViewModel = ViewModelProviders.of(this).get(TaskViewModel.class);
        transactionsViewModel = ViewModelProviders.of(UserFragment.this).get(TransactionsViewModel.class);
        gamePlayedViewModel = ViewModelProviders.of(UserFragment.this).get(GamePlayedViewModel.class);
        // Both lists are created before any request is sent, because the task callbacks clear and
        // read them.
        lifetimeCompletedTasksList = new ArrayList<>();
        allTasksList = new ArrayList<>();
        name = v.findViewById(R.id.user_full_name);
        email = v.findViewById(R.id.user_email);
        phoneNo = v.findViewById(R.id.user_phone_no);
        userImage = v.findViewById(R.id.user_image);
        logout = v.findViewById(R.id.log_out);
        invitedName = v.findViewById(R.id.invited_name);
        wallet = v.findViewById(R.id.myWalletCard);
        transaction = v.findViewById(R.id.transactionsCard);
        amountTv = v.findViewById(R.id.amountWon);
        profile = v.findViewById(R.id.profileCard);
        aboutUs = v.findViewById(R.id.aboutUsCard);
        privacyPolicy = v.findViewById(R.id.privacypolicyCard);
        gamesPlayedCount = v.findViewById(R.id.gamesPlayed);
        parent_layout = v.findViewById(R.id.parent_layout);
        shareNow = v.findViewById(R.id.shareCard);
        upperLayout = v.findViewById(R.id.upper_layout);
        support = v.findViewById(R.id.supportCard);
        newOffers = v.findViewById(R.id.newOffers);
        showProgressDialog(v);
        userViewModel = ViewModelProviders.of(UserFragment.this).get(UserViewModel.class);
        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // An indefinite snackbar asks for confirmation, and nothing is signed out unless
                // its action is tapped.
                Snackbar snackbar = Snackbar
                        .make(getActivity().findViewById(android.R.id.content), getString(R.string.sure_log_out), Snackbar.LENGTH_INDEFINITE);
                snackbar.setAction("Log Out", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Signs out of Firebase and then of a Google client built with default
                        // sign-in options. It then starts the welcome screen and finishes the host
                        // activity so Back can't return to this profile.
                        FirebaseAuth.getInstance().signOut();
                        if (getContext() != null) {
                            GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                                    .build();
                            GoogleSignInClient mGoogleSignInClient = GoogleSignIn.getClient(getContext(), gso);
                            mGoogleSignInClient.signOut();
                        }
                        if (getActivity() != null) {
                            Intent intent = new Intent(getActivity(), WelcomeActivity.class);
                            startActivity(intent);
                            getActivity().finish();
                        }
                    }
                });
                snackbar.show();

            }
        });

        wallet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The wallet card opens this app's own store listing.
                openPlayStore();
            }
        });
        newOffers.setOnClickListener(view -> {
            onNewOffersClicked(view);
        });

        transaction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), TransactionActivity.class);
                startActivity(intent);
            }
        });

        profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), WelcomeAccountActivity.class);
                intent.putExtra("clickType", "profileClick");
                startActivity(intent);
            }
        });

        // Tapping the header does the same as the profile card.
        upperLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), WelcomeAccountActivity.class);
                intent.putExtra("clickType", "profileClick");
                startActivity(intent);
            }
        });

        privacyPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), CommonActivity.class);
                intent.putExtra("type", "privacyPolicy");
                startActivity(intent);
            }
        });

        aboutUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), CommonActivity.class);
                intent.putExtra("type", "aboutUs");
                startActivity(intent);
            }
        });


        shareNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Swaps the referral screen into the main activity's container. loadFragment
                // relies on the host being a MainActivity.
                loadFragment(new ReferenceCodeFragment());
            }
        });

        // getUserId() is static, so the current user's ID comes from the view model class. If no
        // LiveData is returned, neither the views nor the task check are filled, because both run
        // only inside this observer.
        LiveData<User> userLiveData = userViewModel.getUser(UserViewModel.getUserId());
        if (userLiveData != null) {
            // Observed with the fragment as owner and removed after its first call. Later changes
            // to the user record therefore don't refresh this screen or rerun the task check.
            userLiveData.observe(this, new Observer<User>() {
                @Override
                public void onChanged(User user) {

                    if (user != null) {
                        mUser = user;
                        // Starts the task check with this snapshot, and any reward later adds to
                        // this same object's coin total.
                        checkGameCount(mUser);
                        sName = user.getName();
                        sPhoneNo = user.getPhoneNo();
                        iTotalCoins = user.getTotalCoins();

                        if (user.getName() != null)
                            name.setText(user.getName());

                        // Falls back to the temporary number when no phone number is stored. If
                        // both are null, the layout's text stays.
                        if (user.getPhoneNo() != null) {
                            phoneNo.setText(user.getPhoneNo());
                        } else {
                            if (user.getTempNo() != null) {
                                phoneNo.setText(user.getTempNo());
                            }
                        }


                        if (user.getEmail() != null) {
                            email.setText(user.getEmail());
                        }

                        // Skipped when the fragment has no context. The placeholder shows while
                        // the image loads.
                        if (getContext() != null)
                            Glide.with(getContext())
                                    .load(user.getUserImage())
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .placeholder(R.drawable.user)
                                    .into(userImage);

                        // For a referred user, the referrer's record is loaded only to show their
                        // name. It is tied to the view lifecycle and detached after its first
                        // value, whether null or not.
                        String referralId = user.getReferralUID();
                        if (referralId != null) {
                            LiveData<User> referrerLiveData = userViewModel.getUser(referralId);
                            referrerLiveData.observe(getViewLifecycleOwner(), new Observer<User>() {
                                @Override
                                public void onChanged(User user) {
                                    if (user != null) {
                                        invitedName.setText(user.getName());
                                    }
                                    referrerLiveData.removeObserver(this);
                                }
                            });
                        } else {
                            invitedName.setText("None");
                        }

                        gamesPlayedCount.setText(String.valueOf(user.getTotalGamePlayCount()));
                        amountTv.setText(iTotalCoins + "");
                    }
                    // Runs even for a null user, so the spinner is hidden as soon as the first
                    // value arrives.
                    hideProgressDialog();
                    userLiveData.removeObserver(this);
                }
            });
        }

        support.setOnClickListener(view -> {
            startActivity(getOpenFacebookIntent(getContext()));
        });
        return v;

    }

    /**
     * Opens a fixed link in whatever app can view it. The URL check guards only that constant, and
     * ActivityNotFoundException, thrown when no app can handle it, becomes a toast.
     */
    public void openTelegram() {
        try {
            if (!URLUtil.isValidUrl("https://links.example/telegram")) {
                if (getContext() != null) {
                    Toast.makeText(getContext(), " This is not a valid link", Toast.LENGTH_LONG).show();
                }
            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://links.example/telegram"));
                startActivity(intent);
            }
        } catch (ActivityNotFoundException e) {
            if (getContext() != null) {
                Toast.makeText(getContext(), " You don't have any browser to open web page", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Formats the device's current time as a two-digit day, two-digit month and four-digit year
     * joined by underscores, in the default time zone.
     */
    private String getTodayDate() {
        Date date = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("dd_MM_yyyy");
        return formatter.format(date);
    }

    /**
     * Records one task as completed by PATCHing a single-key JSON object onto the user's lifetime
     * record, which is the same URL fetchLifeTimeTasks reads. The key is the task ID and the value
     * is the first element DataUtils returns for the server time. The body comes from the getBody
     * override because the request is built with a null JSON object. Only a successful response
     * leads to rewardTaskCoins, and errors are dropped, so no coins are added for them.
     */
    private void addTaskToLifetimeTasks(TaskEntry taskEntry,
                                        User userEntry) {
        String[] dateParts = DataUtils.formatTimestamp(DataUtils.fetchServerTime());
        String url = "https://tasks-db.example/tasksCompleted/" +
                "/lifetimeTasks/" + UserViewModel.getUserId() + ".json";
        JSONObject object = new JSONObject();
        try {
            // If put throws, the object stays empty and the empty body is still sent.
            object.put(taskEntry.getTaskId(), dateParts[0]);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final String requestBody = object.toString();
        JsonObjectRequest jsonRequest =
                new JsonObjectRequest(Request.Method.PATCH, url, null, response -> {
                    rewardTaskCoins(userEntry, taskEntry, response);
                }, error -> {
                }) {
                    @Override
                    public byte[] getBody() {
                        return requestBody.getBytes(StandardCharsets.UTF_8);
                    }

                    @Override
                    public String getBodyContentType() {
                        return "application/json; charset=utf-8";
                    }
                };

        MyApplication.getInstance().addToRequestQueue(jsonRequest,
                tag_json_obj);
    }

    /**
     * Adds the task's points to the coin total on the passed user object and stores the new total
     * through the view model. Example: 100 coins plus a 20-point task gives 120, and a second
     * 15-point task in the same pass gives 135. A null response changes nothing.
     */
    private void rewardTaskCoins(User user, TaskEntry taskEntry, JSONObject object) {
        if (object != null) {
            if (getActivity() != null) {
                // Analytics are logged only while attached to an activity, but the coin update
                // below runs either way.
                AnalyticsLogger.logEvent(getActivity(), TAG, AppConstants.USER_EVENT, user);
            }
            long coins = user.getTotalCoins() + taskEntry.getTaskPoints();
            // Kept on the shared record, so the next task's reward adds to this one.
            user.setTotalCoins(coins);
            userViewModel.updateUserCoins(UserViewModel.getUserId(), coins);
        }
    }

    private void onNewOffersClicked(View view) {
        openTelegram();
    }

    /**
     * Passes the user through every callback, so the play count compared later is the one from the
     * first snapshot.
     */
    private void checkGameCount(User user) {
        String url = "https://games-host.example/tasks.html";
        fetchAllTasks(url, user);
    }

    /**
     * A failed catalogue fetch skips the lifetime lookup and only hides the spinner.
     */
    private void onAllTasksError(VolleyError error) {
        hideProgressDialog();
    }

    private void onAllTasksLoaded(User user, JSONObject object) {
        if (object != null) {
            allTasksList.clear();
            // parseTasks takes a string, so the response object is turned back into JSON text
            // first.
            ArrayList<TaskEntry> tasks = DataUtils.parseTasks(object.toString());
            allTasksList.addAll(tasks);
            String url = "https://tasks-db.example/tasksCompleted/" +
                    "/lifetimeTasks/" + UserViewModel.getUserId() + ".json";
            fetchLifeTimeTasks(url, user);
        }
    }

    private void fetchAllTasks(String url, User user) {
        JsonObjectRequest jsonRequest =
                new JsonObjectRequest(Request.Method.GET, url, null, response -> {
                    onAllTasksLoaded(user, response);
                }, error -> {
                    onAllTasksError(error);
                });
        MyApplication.getInstance().addToRequestQueue(jsonRequest,
                tag_json_obj);
    }

    /**
     * Task IDs already recorded for this user, taken from the keys of the lifetime record. A task
     * whose ID appears here is not rewarded again.
     */
    private ArrayList<String> lifetimeCompletedTasksList;

    private void onLifetimeTasksError(User user, VolleyError error) {
        // Only a ParseError continues, treated as a record with no new IDs. The list keeps what it
        // already holds, which is empty on the first load, so every qualifying Game task is
        // recorded and rewarded. Other errors do nothing here.
        if (error instanceof ParseError) {
            for (TaskEntry taskEntry : allTasksList) {
                if (taskEntry.getTaskType().equals("Game")) {
                    if (!lifetimeCompletedTasksList.contains(taskEntry.getTaskId())) {
                        // The play count must exceed the target: a task value of 10 needs 11
                        // plays.
                        if (user.getGamePlayCount() > taskEntry.getTaskValue()) {
                            addTaskToLifetimeTasks(taskEntry, user);
                        }
                    }
                }
            }
            hideProgressDialog();
        }
    }

    /**
     * Replaces the completed IDs with the record's keys, then records and rewards each qualifying
     * Game task with its own request, so several can be credited in one pass. Any exception while
     * parsing or looping only hides the spinner.
     */
    private void onLifetimeTasksLoaded(User user, JSONObject object) {
        try {
            lifetimeCompletedTasksList.clear();
            ArrayList<String> keys = DataUtils.parseKeys(object.toString());
            lifetimeCompletedTasksList.addAll(keys);
            for (TaskEntry taskEntry : allTasksList) {
                if (taskEntry.getTaskType().equals("Game")) {
                    if (!lifetimeCompletedTasksList.contains(taskEntry.getTaskId())) {
                        if (user.getGamePlayCount() > taskEntry.getTaskValue()) {
                            addTaskToLifetimeTasks(taskEntry, user);
                        }
                    }
                }
            }
            hideProgressDialog();
        } catch (Throwable throwable) {
            hideProgressDialog();
        }

    }

    /**
     * Reads from the same URL that addTaskToLifetimeTasks writes to.
     */
    private void fetchLifeTimeTasks(String url, User user) {

        JsonObjectRequest jsonRequest =
                new JsonObjectRequest(Request.Method.GET, url, null, response -> {
                    onLifetimeTasksLoaded(user, response);
                }, error -> {
                    onLifetimeTasksError(user, error);
                });
        MyApplication.getInstance().addToRequestQueue(jsonRequest,
                tag_json_obj);
    }

    /**
     * Looks the progress view up in the given view only on the first call, then reuses it.
     */
    public void showProgressDialog(View view) {
        if (mProgressDialog == null) {
            mProgressDialog = view.findViewById(R.id.progressBar);
        }
        mProgressDialog.setVisibility(View.VISIBLE);
    }

    /**
     * Replaces the main activity's container with the given fragment, and getContext() must be a
     * MainActivity for the cast to succeed. Returns true for any non-null fragment, even when
     * detached and nothing is committed.
     */
    private boolean loadFragment(Fragment fragment) {

        if (fragment != null) {
            if (getContext() != null)
                ((MainActivity) getContext()).getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.container, fragment)
                        .commit();
            return true;
        }
        return false;
    }

    /**
     * Tries a market: URI for this app's package. If no installed app handles it, it retries with
     * the web store page.
     */
    private void openPlayStore() {
        try {
            if (getContext() != null) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getContext().getPackageName()));
                startActivity(intent);
            }
        } catch (android.content.ActivityNotFoundException anfe) {
            if (getContext() != null) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getContext().getPackageName()));
                startActivity(intent);
            }
        }
    }

    /**
     * Acts only while the spinner is visible, so calls after the first do nothing. Hiding it also
     * reveals the scrolling content.
     */
    public void hideProgressDialog() {
        if (mProgressDialog != null) {
            if (mProgressDialog.getVisibility() == View.VISIBLE) {
                mProgressDialog.setVisibility(View.GONE);
                parent_layout.setVisibility(View.VISIBLE);
            }
        }
    }
    /**
     * Returns an intent for an installed app's page when its package is present and something
     * resolves the app URI, and a web link otherwise. getPackageInfo throws when the package is
     * missing, and the catch turns that into the web link.
     */
    private Intent getOpenFacebookIntent(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.facebook.katana", 0);
            Intent facebookIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/000000000000000"));
            if (getActivity() != null && facebookIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                return facebookIntent;
            }
            return new Intent(Intent.ACTION_VIEW, Uri.parse("https://links.example/fb"));
        } catch (Exception e) {
            return new Intent(Intent.ACTION_VIEW, Uri.parse("https://links.example/fb"));
        }
    }
}
