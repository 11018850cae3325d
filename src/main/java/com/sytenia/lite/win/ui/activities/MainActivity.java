/*
 * Main screen for a signed-in user: it sends anyone without a Firebase session to WelcomeActivity,
 * and otherwise reads the user record once through UserViewModel and swaps fragments in the
 * container from a bottom navigation bar. Loading the user starts a Remote Config fetch; its
 * values fill an AppConfig and the redeem and campaign fields, then feed a version check that
 * builds either a critical-update dialog or a share-campaign dialog and then stores the app
 * version on the user. Play in-app updates are requested in both immediate and flexible mode, and
 * a snackbar offers a restart once a flexible download finishes. A connectivity receiver, live
 * between onResume and onPause, shows or dismisses a blocking no-internet dialog, and StartApp ads
 * depend on the consent dialog's saved decision.
 */
package com.sytenia.lite.win.ui.activities;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProviders;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.irfaan008.irbottomnavigation.SpaceNavigationView;
import com.startapp.consentdialog.ConsentDialogFragment;
import com.startapp.consentdialog.ConsentDialogListener;
import com.startapp.sdk.ads.banner.Banner;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.StartAppSDK;
import com.sytenia.lite.win.AppFlags;
import com.sytenia.lite.win.MyApplication;
import com.sytenia.lite.win.R;
import com.sytenia.lite.win.entities.User;
import com.sytenia.lite.win.entities.UserContent;
import com.sytenia.lite.win.ui.dialogs.NoInternetDialog;
import com.sytenia.lite.win.ui.dialogs.PromoDialog;
import com.sytenia.lite.win.ui.fragments.BurnShopStoreFragment;
import com.sytenia.lite.win.ui.fragments.GameFragment.GameFragment;
import com.sytenia.lite.win.ui.fragments.ReferenceCodeFragment;
import com.sytenia.lite.win.ui.fragments.TaskFragment.TaskNewFragment;
import com.sytenia.lite.win.ui.fragments.UserFragment;
import com.sytenia.lite.win.util.ActionCallback;
import com.sytenia.lite.win.util.AppConfig;
import com.sytenia.lite.win.util.AppConstants;
import com.sytenia.lite.win.util.AppUtils;
import com.sytenia.lite.win.util.ConnectivityReceiver;
import com.sytenia.lite.win.util.ToastUtils;
import com.sytenia.lite.win.viewmodels.PersonalizedMessageViewModel;
import com.sytenia.lite.win.viewmodels.UserViewModel;

import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.listener.StateUpdatedListener;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;

/**
 * Three callback roles: connectivity changes from ConnectivityReceiver, Play install-state changes
 * (the listener registered in update forwards to onStateUpdate), and the consent dialog's
 * dismissal.
 */
public class MainActivity extends AppCompatActivity implements ConnectivityReceiver.ConnectivityListener, StateUpdatedListener<InstallState>, ConsentDialogListener {

    private static final String TAG = "MainActivity";
    /**
     * Request code for every Play update flow started here; nothing in this class assigns it, so
     * it holds the int default 0, which onActivityResult matches against.
     */
    int UPDATE_REQUEST_CODE;
    private static final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 101;
    AppConfig remoteConfig;
    PersonalizedMessageViewModel personalizedMessageViewModel;
    String sPhoneNo;
    String sTempNo;
    String sEmail;
    String className;
    private ConnectivityReceiver connectivityReceiver;
    /**
     * Coin balance copied when the user record first arrives; it stays 0 until then, and its value
     * at click time is passed to the redeem tab's fragment.
     */
    private long iTotalCoins;
    private SpaceNavigationView bottom_navigation;
    /**
     * Set by the first back press and cleared 2000 ms later by a posted Runnable; a second press
     * inside that window exits.
     */
    boolean doubleBackToExitPressedOnce = false;
    private GifImageView quizFab;
    UserViewModel userViewModel;
    User currentUser;
    /**
     * Redeem-tab texts start empty and are replaced from Remote Config in checkUpdate;
     * redeemWarning stays null until then, so a redeem tab opened earlier gets the empty or null
     * values.
     */
    String redeemHeading = "";
    String redeemText = "";
    String redeemImage = "";
    String redeemWarning;
    PromoDialog showMessageDialog;
    PromoDialog updateDialog;
    PromoDialog shareCampaignDialog;
    /**
     * JSON string from Remote Config, copied in checkUpdate and parsed only when the
     * share-campaign dialog's button is pressed.
     */
    String campaignDataType;
    boolean giveScratchVideoReward;
    boolean giveTwiceReward;

    /**
     * Reached after the consent dialog opened by onSomethingHappened or
     * onShowConsentDialogExplicitly closes, so the interstitial follows the user's choice.
     */
    @Override
    public void onConsentDialogDismissed() {
        StartAppAd.showAd(this);
    }

    private void startWelcomeActivity() {
        Intent intent = new Intent(MainActivity.this, WelcomeActivity.class);
        startActivity(intent);
        // Finishing removes this screen from the back stack, so back from WelcomeActivity does not
        // return here.
        finish();
    }

    private void startFlexibleUpdate(AppUpdateInfo appUpdateInfo) {
        // Starts the flexible flow only if Play reports an available update and allows that type;
        // otherwise the call does nothing.
        if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
            try {
                appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.FLEXIBLE, this, UPDATE_REQUEST_CODE);
            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results carrying UPDATE_REQUEST_CODE belong to the update flows started in this
        // class; anything else is passed to super only.
        if (requestCode == UPDATE_REQUEST_CODE) {
            if (resultCode != Activity.RESULT_OK) {
                Log.v("update", "Update flow failed! Result code: " + resultCode);
                // On the first non-OK result, updateFailed goes from 0 to 1 and updateFlexibly
                // adds another listener to the already completed info task, which the Tasks API
                // runs at once, offering a flexible update. A second failure only logs, and an OK
                // result sets the counter back to 0 so a later failure can retry again.
                if (updateFailed == 0) {
                    updateFailed = 1;
                    updateFlexibly();
                } else if (updateFailed == 1) {
                    Log.v("update", "update has failed more than once");
                }
            } else if (resultCode == RESULT_OK) {
                updateFailed = 0;
                Log.v("update", "successful");
            }
        }
    }

    /**
     * Called from onResume with fresh update info: a flexible update that finished downloading
     * while the app was away still gets the restart snackbar.
     */
    private void handleUpdateState(AppUpdateInfo appUpdateInfo) {
        if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED)
            popupSnackbarForCompleteUpdate();
        try {
            // A flow already started by the app is reopened in immediate mode so an interrupted
            // immediate update resumes; the catch covers the IntentSender failure as well as
            // anything else.
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.IMMEDIATE, this, UPDATE_REQUEST_CODE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Retry counter for failed update flows: 0 allows one flexible retry, 1 means that retry has
     * been used.
     */
    int updateFailed;
    /**
     * Must run before onResume and onDestroy, which both use appUpdateManager; onCreate calls it
     * on every path, including the one that sends the user to WelcomeActivity.
     */
    private void update() {
        appUpdateManager = AppUpdateManagerFactory.create(this);
        appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();
        // Both success listeners attach to the same info task, the immediate one first; when both
        // update types are allowed, each can start its own flow.
        updateImmediately();
        // Forwards Play install-state changes to onStateUpdate; onDestroy unregisters this same
        // instance.
        installStateUpdatedListener = state -> {
            onStateUpdate(state);
        };
        appUpdateManager.registerListener(installStateUpdatedListener);
        updateFlexibly();
    }

    private void updateImmediately() {
        // Adds a listener that runs once the info task succeeds, or right away if it has already
        // succeeded.
        appUpdateInfoTask.addOnSuccessListener(this::startImmediateUpdate);
    }

    private void startImmediateUpdate(AppUpdateInfo appUpdateInfo) {
        // Requires an available update that Play allows in IMMEDIATE mode; the catch only logs a
        // failure to launch the flow.
        if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE))
            try {
                appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.IMMEDIATE, this, UPDATE_REQUEST_CODE);
            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
            }
    }

    private void updateFlexibly() {
        // Can be called again from onActivityResult; each call adds one more listener to the same
        // task.
        appUpdateInfoTask.addOnSuccessListener(this::startFlexibleUpdate);
    }

    /**
     * Tells Play to install the downloaded flexible update, which restarts the app; the View
     * argument is unused and only matches the snackbar action.
     */
    private void completeUpdate(View view) {
        appUpdateManager.completeUpdate();
    }

    Task<AppUpdateInfo> appUpdateInfoTask;
    AppUpdateManager appUpdateManager;
    InstallStateUpdatedListener installStateUpdatedListener;

    public void checkPer() {
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE + "android.permission.WRITE_INTERNAL_STORAGE" + android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // Runtime permission requests exist only from API 23; on older versions the code sets
            // AppFlags.enabled instead of asking.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE, "android.permission.WRITE_INTERNAL_STORAGE", android.Manifest.permission.READ_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
            } else AppFlags.enabled = true;
        }
    }

    /**
     * Indices 0 to 3 follow the order in which onCreate adds the four space items; 4 stands for
     * the centre button. Any other value does nothing.
     */
    private void bottomNavigation(int which) {
        switch (which) {
            case 0:
                loadFragment(new GameFragment());
                break;

            case 1:
                loadFragment(new TaskNewFragment());
                break;
            case 2:
                // A new fragment is built on every click from the current field values, so it gets
                // whatever the user record and Remote Config have filled in by then.
                loadFragment(new BurnShopStoreFragment(sPhoneNo, iTotalCoins, sTempNo, sEmail, redeemText, redeemImage, redeemHeading, redeemWarning));
                break;
            case 3:
                loadFragment(new UserFragment());
                break;
            case 4:
                // The centre button opens an external link instead of replacing the fragment.
                openTelegram();
                break;

        }
    }

    private void changeStatusBarColor() {
        // setStatusBarColor only takes effect when the window draws its own system bar
        // backgrounds, hence the flag before it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.main_statusbar_color));
        }
    }

    int streak = 0;

    public int getStreak() {
        return streak;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks portrait before the layout is inflated.
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        className = this.getLocalClassName();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = getWindow().getDecorView();
            // Lets the content lay out behind the status bar, on API 21 and above.
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
        setContentView(R.layout.activity_main);
        connectivityReceiver = new ConnectivityReceiver();
        Toolbar toolbar = findViewById(R.id.toolbar);
        quizFab = findViewById(R.id.quiz_fab);
        setSupportActionBar(toolbar);
        // With no Firebase session nothing else is set up: no fragment, observers or navigation,
        // only update() at the end.
        if (FirebaseAuth.getInstance().getCurrentUser() == null) {
            startWelcomeActivity();
        } else {
            boolean userDecisionWasSaved = ConsentDialogFragment.isUserDecisionSaved(this);
            if (userDecisionWasSaved) {
                StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", false);
                StartAppAd.disableSplash();
            } else {
                StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", false);
                StartAppAd.disableSplash();
            }
            // The home fragment goes in at once, before the user record has loaded.
            loadFragment(new GameFragment());
            userViewModel = ViewModelProviders.of(this).get(UserViewModel.class);
            LiveData<User> liveUser = userViewModel.getUser(UserViewModel.getUserId());
            if (liveUser != null) {
                // One-shot observer: the first non-null user fills the fields and then detaches
                // it, so later changes to the record, including the email write below, do not
                // rerun this block.
                liveUser.observe(this, new androidx.lifecycle.Observer<User>() {
                    @Override
                    public void onChanged(User user) {
                        if (user != null) {
                            currentUser = user;
                            com.inbrain.sdk.InBrain.getInstance().setAppUserId(user.getUid());
                            // The Remote Config fetch is asynchronous; its callback later reads
                            // currentUser, which is already set at this point.
                            fetchRemoteConfig();
                            // Phone number wins: sTempNo is filled only when the user has no phone
                            // number.
                            if (currentUser.getPhoneNo() != null) {
                                sPhoneNo = currentUser.getPhoneNo();
                            } else if (currentUser.getTempNo() != null) {
                                sTempNo = currentUser.getTempNo();
                            }
                            FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
                            // Backfills a missing email from the Firebase account and saves the
                            // record, so sEmail below picks up that address too.
                            if (firebaseUser != null && user.getEmail() == null) {
                                user.setEmail(firebaseUser.getEmail());
                                userViewModel.setUser(user, UserViewModel.getUserId());
                            }
                            if (currentUser.getEmail() != null) {
                                sEmail = currentUser.getEmail();
                            }
                            iTotalCoins = currentUser.getTotalCoins();
                            liveUser.removeObserver(this);
                        } else {
                            // A null record is treated as an unknown user and sent back to the
                            // welcome screen.
                            startWelcomeActivity();
                        }
                    }
                });
            }
            personalizedMessageViewModel = ViewModelProviders.of(this).get(PersonalizedMessageViewModel.class);
            LiveData<UserContent> userMessage = personalizedMessageViewModel.getUserMessage();
            if (userMessage != null) {
                userMessage.observe(this, new androidx.lifecycle.Observer<UserContent>() {
                    @Override
                    public void onChanged(UserContent userContent) {
                        if (userContent != null) {
                            // The text "test" marks a message as already seen; showMessage writes
                            // it back after the user presses Ok.
                            if (!userContent.getUserMessage().equals("test")) {
                                showMessage(userContent);
                            }
                        }
                        // Detaches after the first value in every case, null or not, so the
                        // message is checked once per creation.
                        userMessage.removeObserver(this);
                    }
                });
            }
            bottom_navigation = findViewById(R.id.bottom_navigation);

            bottom_navigation.initWithSaveInstanceState(savedInstanceState);
            bottom_navigation.addSpaceItem(new com.irfaan008.irbottomnavigation.SpaceItem(getResources().getString(R.string.home), R.drawable.home_white));
            bottom_navigation.addSpaceItem(new com.irfaan008.irbottomnavigation.SpaceItem("Tasks", R.drawable.task));
            bottom_navigation.addSpaceItem(new com.irfaan008.irbottomnavigation.SpaceItem("Redeem", R.drawable.ic_wallet));
            bottom_navigation.addSpaceItem(new com.irfaan008.irbottomnavigation.SpaceItem(getResources().getString(R.string.profile), R.drawable.profile_white));
            bottom_navigation.setCentreButtonColor(getResources().getColor(R.color.colorAccent));
            bottom_navigation.setCentreButtonIcon(R.drawable.telegram_vector);
            // Clicking or reselecting a tab both reload it, creating a fresh fragment each time.
            bottom_navigation.setSpaceOnClickListener(new com.irfaan008.irbottomnavigation.SpaceOnClickListener() {
                @Override
                public void onItemClick(int itemIndex, String itemName) {
                    bottomNavigation(itemIndex);
                }

                @Override
                public void onCentreButtonClick() {
                    bottomNavigation(4);
                }

                @Override
                public void onItemReselected(int itemIndex, String itemName) {
                    bottomNavigation(itemIndex);
                }


            });

        }
        // Runs on both branches above, so the update check happens even when the user is being
        // sent to WelcomeActivity.
        update();


    }

    private void fetchRemoteConfig() {
        FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();
        // Fetches younger than 3600 s reuse the cached values instead of calling the server again.
        FirebaseRemoteConfigSettings settings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(3600L)
                .build();
        config.setConfigSettingsAsync(settings);
        // A fresh AppConfig replaces the old one before the fetch; it is filled only inside the
        // completion callback.
        remoteConfig = new AppConfig();
        config.setDefaultsAsync(R.xml.remote_config_defaults);
        // The completion listener runs whether the fetch succeeded or failed; on failure the
        // getters return the last activated values or the XML defaults.
        config.fetchAndActivate().addOnCompleteListener(new com.google.android.gms.tasks.OnCompleteListener<Boolean>() {
            @Override
            public void onComplete(@NonNull Task<Boolean> task) {
                // Each Remote Config key is copied into one AppConfig setter; checkUpdate and
                // showUpdateDialog read these back under the setter names used here.
                remoteConfig.setSpareLimit(
                        config.getLong("minRedemptionBalance")
                );
                remoteConfig.setRewardInterval(
                        config.getLong("adFrequency")
                );
                remoteConfig.setPauseTime(
                        config.getLong("shareCoinsValue")
                );

                remoteConfig.setRewardInterval(
                        config.getLong("ads_change")
                );

                remoteConfig.setEnabled(
                        config.getBoolean("storeLiveStatus")
                );
                remoteConfig.setDebugMode(
                        config.getBoolean("showShareCampaign")
                );
                remoteConfig.setSpareText(
                        config.getString("lastCriticalAppVersion")
                );
                remoteConfig.setStoreUrl(
                        config.getString("appLink")
                );
                remoteConfig.setFooterText(
                        config.getString("redeemWalletImage")
                );
                remoteConfig.setVersionName(
                        config.getString("lastCriticalNewAppVersion")
                );
                remoteConfig.setNoticeTitle(
                        config.getString("redeemWalletHeading")
                );
                remoteConfig.setLimitMessage(
                        config.getString("redeemWalletText")
                );
                remoteConfig.setLimitTomorrowMessage(
                        config.getString("redeemWalletWarning")
                );
                remoteConfig.setTagline(
                        config.getString("shareCampaignHeading")
                );
                remoteConfig.setReferralMessage(
                        config.getString("shareCampaignText")
                );
                remoteConfig.setExtraMessage(
                        config.getString("shareCampaignImage")
                );
                remoteConfig.setSurveyConfig(
                        config.getString("campaignDataType")
                );
                // Runs only after the AppConfig fields above are filled, because checkUpdate reads
                // them.
                checkVersion(currentUser);

                // The quiz button's visibility follows a Remote Config boolean on every completed
                // fetch.
                if (config.getBoolean("showQuizGif"))
                    quizFab.setVisibility(View.VISIBLE);
                else quizFab.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Replaces whatever is in the container; a null fragment changes nothing and returns false,
     * and the callers here ignore the result.
     */
    private boolean loadFragment(Fragment fragment) {
        //switching fragment
        if (fragment != null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.container, fragment)
                    .commit();
            return true;
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
            return;
        }
        this.doubleBackToExitPressedOnce = true;
        ToastUtils.showToast(getString(R.string.exit));
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;
            }
        }, 2000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in update().
        appUpdateManager.unregisterListener(installStateUpdatedListener);
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        // True dismisses the tagged dialog; false shows one only when none with that tag exists,
        // so repeated disconnect events never stack dialogs.
        Log.e("Ntwk ", "Status Changed to " + isConnected);
        if (isConnected) {
            Fragment alert = getSupportFragmentManager().findFragmentByTag("alert_dialog");
            if (alert != null) {
                DialogFragment dialogFragment = (DialogFragment) alert;
                dialogFragment.dismiss();
            }

        } else if (getSupportFragmentManager().findFragmentByTag("alert_dialog") == null) {
            Log.e("INTERNET_STATUS", "DISCONNECTED");
            FragmentManager fragmentManager = getSupportFragmentManager();
            DialogFragment newFragment = new NoInternetDialog();
            newFragment.setCancelable(false);
            // showNow adds the fragment synchronously, so the next event's findFragmentByTag
            // already sees it; setCancelable(false) keeps it up until connectivity returns.
            newFragment.showNow(fragmentManager, "alert_dialog");

        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so that onResume, which runs after this, reads its
        // showUserFragment extra.
        setIntent(intent);

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Balances the registerReceiver in onResume; the two must stay paired, since unregistering
        // a receiver that is not registered throws.
        unregisterReceiver(connectivityReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        boolean userDecisionWasSaved = ConsentDialogFragment.isUserDecisionSaved(this);
        // The banner is added only once a consent decision has been saved.
        if (userDecisionWasSaved) {

            FrameLayout bannerContainer = findViewById(R.id.banner_container);
            if (bannerContainer != null) {
                // An empty-container check stops each resume from adding another banner.
                if (bannerContainer.getChildCount() < 1) {
                    Banner startAppBanner = new Banner(this);
                    FrameLayout.LayoutParams bannerParameters =
                            new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
                    bannerContainer.addView(startAppBanner, bannerParameters);
                }
            }
        }
        Intent intent = getIntent();
        // An extra "showUserFragment" equal to "true" opens the profile tab, index 3.
        if (intent != null && intent.getStringExtra("showUserFragment") != null && intent.getStringExtra("showUserFragment").equals("true")) {
            bottomNavigation(3);
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Receives the system connectivity broadcast, which ConnectivityReceiver turns into
        // onNetworkConnectionChanged calls.
        registerReceiver(connectivityReceiver, intentFilter);
        MyApplication.getInstance().setCallback(this);
        // Asks for update info on every resume; handleUpdateState then offers a restart or resumes
        // an immediate flow.
        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(this::handleUpdateState);


    }

    public void onShowConsentDialogExplicitly(View v) {
        ConsentDialogFragment.show(this);
    }

    /**
     * With a saved decision the interstitial shows at once; otherwise the consent dialog opens and
     * onConsentDialogDismissed shows the ad after it closes.
     */
    public void onSomethingHappened(View v) {
        boolean userDecisionWasSaved = ConsentDialogFragment.isUserDecisionSaved(this);
        if (userDecisionWasSaved) {
            StartAppAd.showAd(this);
        } else {
            ConsentDialogFragment.show(this);
        }

    }

    public void openQuiz(View view) {
        AppUtils.openCustomTab(this, "https://play63.qureka.com/intro");
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onStateUpdate(InstallState state) {
        // Only the DOWNLOADED status gets a reaction; every other install state is ignored.
        if (state.installStatus() == InstallStatus.DOWNLOADED)
            popupSnackbarForCompleteUpdate();
    }


    private void popupSnackbarForCompleteUpdate() {

        // An indefinite snackbar stays up until the user presses RESTART, which calls
        // completeUpdate.
        com.google.android.material.snackbar.Snackbar snackbar =
                com.google.android.material.snackbar.Snackbar.make(
                        findViewById(R.id.coordinatorLayout),
                        "An update has just been downloaded.",
                        com.google.android.material.snackbar.Snackbar.LENGTH_INDEFINITE);

        snackbar.setAction("RESTART", view -> completeUpdate(view));
        snackbar.setActionTextColor(getResources().getColor(R.color.colorAccent));
        snackbar.show();
    }

    /**
     * Returns null until the user observer in onCreate has received a record.
     */
    public User sendUser() {
        return currentUser;
    }


    /**
     * Builds the campaign dialog; its button action depends on campaignDataType, which checkUpdate
     * sets just before calling this.
     */
    private void showShareCampaign(String url, String header, String shareCampaignMessage) {
        PromoDialog.PromoDialogBuilder builder = new PromoDialog.PromoDialogBuilder(this);
        builder.setTitle(header);
        builder.setMessage(shareCampaignMessage);
        builder.setPositiveText("Ok");
        builder.setImageUrl(url);
        builder.setCancelable(true);
        builder.setPositiveCallback(new ActionCallback() {
            @Override
            public void onAction() {
                try {
                    JSONObject jsonObject = new JSONObject(campaignDataType);
                    int currentValue = Integer.parseInt(jsonObject.getString("currentValue"));
                    // currentValue, stored as a string, picks the action: for example
                    // {"currentValue":"1"} loads ReferenceCodeFragment, 2 opens
                    // InBrainSurveyActivity, 3 opens the URL stored under key "3", and any other
                    // number does nothing.
                    if (currentValue == 1) {
                        loadFragment(new ReferenceCodeFragment());
                    } else if (currentValue == 2) {
                        Intent intent = new Intent(MainActivity.this, InBrainSurveyActivity.class);
                        startActivity(intent);
                    } else if (currentValue == 3) {
                        Intent intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse(jsonObject.getString("3")));
                        // The URL is opened only if some installed activity can handle it, so
                        // startActivity cannot fail for lack of a handler.
                        if (intent.resolveActivity(getPackageManager()) != null) {
                            startActivity(intent);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        shareCampaignDialog = builder.build();
    }

    /**
     * Not cancelable, so the user must press Ok, and the action below runs before the dialog goes
     * away.
     */
    private void showMessage(UserContent userContent) {
        PromoDialog.PromoDialogBuilder builder = new PromoDialog.PromoDialogBuilder(this);
        builder.setTitle(userContent.getMessageHeading());
        builder.setMessage(userContent.getUserMessage());
        builder.setPositiveText("Ok");
        builder.setImageUrl(userContent.getMessageUrl());
        builder.setCancelable(false);
        builder.setPositiveCallback(new ActionCallback() {
            @Override
            public void onAction() {
                // Both checks are case-sensitive substring matches on the heading, and "Blocked"
                // is tested first; it signs out of Firebase and Google before going back to
                // WelcomeActivity.
                if (userContent.getMessageHeading().contains("Blocked")) {
                    FirebaseAuth.getInstance().signOut();
                    // Google sign out
                    GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                            .build();
                    GoogleSignIn.getClient(MainActivity.this, gso).signOut();
                    Intent intent = new Intent(MainActivity.this, WelcomeActivity.class);
                    startActivity(intent);
                    finish();
                } else if (userContent.getMessageHeading().contains("happy")) {
                    openPlayStore();
                }
                // Runs on every branch: saving "test" marks the message as seen, so the observer
                // in onCreate skips it next time.
                userContent.setUserMessage("test");
                personalizedMessageViewModel.setUserMessage(userContent);
            }
        });
        builder.build();
    }

    /**
     * Copies the redeem texts and campaign data out of AppConfig first, so the redeem tab and the
     * campaign dialog see them even when no dialog is built.
     */
    private void checkUpdate() {
        redeemHeading = remoteConfig.getNoticeTitle();
        redeemText = remoteConfig.getLimitMessage();
        redeemImage = remoteConfig.getFooterText();
        redeemWarning = remoteConfig.getLimitTomorrowMessage();
        campaignDataType = remoteConfig.getSurveyConfig();
        String lVersionName;
        if (remoteConfig.getVersionName().contains(".")) {
            lVersionName = remoteConfig.getVersionName().replaceAll("[^0-9.]", "");
        } else lVersionName = AppConstants.appVersion.replaceAll("[^0-9.]", "");

        // Only the digits and dots are kept and the parts compared in turn, so a remote critical
        // version of "1.2.1" or "1.3" is above "1.2.0" and opens the update dialog. A value without
        // a dot falls back to AppConstants.appVersion instead.
        int mRemoteAppVersion = versionNumber(lVersionName);
        int min = versionNumber(AppConstants.appVersion);
        // An update dialog takes priority; the campaign dialog is built only when the remote
        // version is not newer and the flag stored through setDebugMode is on.
        if (mRemoteAppVersion > min) {
            showUpdateDialog();
        } else if (remoteConfig.isDebugMode()) {
            showShareCampaign(remoteConfig.getExtraMessage(), remoteConfig.getTagline(), remoteConfig.getReferralMessage());
        }


    }

    /** The first three parts of a dotted version as one number, three digits each: "1.3" gives 1003000. */
    private static int versionNumber(String version) {
        // Appending ".0.0" pads short versions to three parts, the "\\.+" pattern treats runs of
        // dots as one separator, and any parts after the third are ignored.
        String[] parts = (version + ".0.0").split("\\.+");
        // Example: "1.2.10" gives 1*1000000 + 2*1000 + 10 = 1002010, which is above "1.2.9" at
        // 1002009.
        return Integer.parseInt(parts[0]) * 1000000 + Integer.parseInt(parts[1]) * 1000 + Integer.parseInt(parts[2]);
    }

    private void showUpdateDialog() {
        PromoDialog.PromoDialogBuilder builder = new PromoDialog.PromoDialogBuilder(this);
        builder.setTitle("Critical Update Required");
        builder.setMessage("Download latest Update");
        builder.setPositiveText("Update Now");
        builder.setImageRes(R.drawable.update);
        // Not cancelable, so the only way out of this dialog is its button, which finishes the
        // activity.
        builder.setCancelable(false);
        builder.setPositiveCallback(new ActionCallback() {
            @Override
            public void onAction() {
                // finish() only schedules the teardown, so the store intents below still start.
                finish();
                String appPackageName = getPackageName();
                // The flag stored through setEnabled picks the Play listing, using the market
                // scheme with an https fallback when no app handles it; otherwise the URL stored
                // through setStoreUrl is opened.
                if (remoteConfig.isEnabled()) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                    } catch (android.content.ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                    }
                } else {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(remoteConfig.getStoreUrl())));
                }
            }

        });
        updateDialog = builder.build();


    }

    private void openPlayStore() {
        // Tries the market scheme first and falls back to the Play web page if no installed app
        // handles it.
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(myAppLinkToMarket);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
        }
    }

    public void openTelegram() {
        String telegramLink = "https://links.example/telegram";
        try {
            // A link that URLUtil rejects only shows a toast; a missing handler for a valid link
            // is caught and reported with another toast.
            if (!URLUtil.isValidUrl(telegramLink)) {
                ToastUtils.showToast(" This is not a valid link");
            } else {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(telegramLink));
                startActivity(intent);
            }
        } catch (ActivityNotFoundException activityNotFoundException) {
            ToastUtils.showToast(" You don't have any browser to open web page");
        }
    }

    private void checkVersion(User currentUser) {
        // checkUpdate runs first; the version write below happens only when the stored version is
        // missing or differs, so an unchanged record is not saved again.
        checkUpdate();
        if (currentUser.getAppVersion() != null) {
            if (!currentUser.getAppVersion().equals(AppConstants.appVersion)) {
                currentUser.setAppVersion(AppConstants.appVersion);
                userViewModel.setUser(currentUser, UserViewModel.getUserId());
            }
        } else {
            currentUser.setAppVersion(AppConstants.appVersion);
            userViewModel.setUser(currentUser, UserViewModel.getUserId());
        }
    }

}
