/*
 * Completes a user's profile before they enter the main screen. It reads the stored user once to
 * prefill the name, photo and temporary number, and it shows a referral checkbox only when no
 * referral code has been applied yet. Typing a referral code is gated by a coin threshold read
 * from Remote Config, which is fetched asynchronously into an AppConfig. Pressing Done checks the
 * inputs and calls addUser, which reads the user once more and either updates that record or
 * creates a new one. It then hands the user to checkForReferral, which validates any code, credits
 * the bonus to both sides, saves the user and opens MainActivity. The referral bonus
 * shareCoinValue starts at 1000 and is replaced by the fetched value when that value is nonzero.
 */
package com.sytenia.lite.win.ui.activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.sytenia.lite.win.R;
import com.sytenia.lite.win.entities.ReferralUser;
import com.sytenia.lite.win.entities.User;
import com.sytenia.lite.win.util.AnalyticsLogger;
import com.sytenia.lite.win.util.AppConfig;
import com.sytenia.lite.win.util.AppConstants;
import com.sytenia.lite.win.util.DataUtils;
import com.sytenia.lite.win.util.ToastUtils;
import com.sytenia.lite.win.viewmodels.ReferralViewModel;
import com.sytenia.lite.win.viewmodels.UserViewModel;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.regex.Pattern;

public class WelcomeAccountActivity extends AppCompatActivity {

    private static final String TAG = "WelcomeAccountFragment";
    private static final int REQUEST_SELECT_PICTURE = 1;
    private static final int REQUEST_SELECT_PICTURE_FOR_FRAGMENT = 2;
    private static final String SAMPLE_CROPPED_IMAGE_NAME = "SampleCropImage";
    protected static final int REQUEST_STORAGE_READ_ACCESS_PERMISSION = 101;
    private ImageView image;
    private ImageView imageBtn;
    private CardView doneBtn;
    private EditText nameEditText;
    private EditText tempNoEditText;
    private UserViewModel userViewModel;
    private ReferralViewModel referralViewModel;
    private CheckBox referralCheckBox;
    private EditText referralEditText;
    private ConstraintLayout checkboxLayout;
    private ImageView goBack;
    String className;
    LinearLayout lockedState;

    private String video_image = "";

    private int REQUEST_GALLERY_PICKER = 100;

    private String clickType = "";
    private String myReferralCode;

    private LottieAnimationView mProgressDialog;

    private int requestMode = REQUEST_SELECT_PICTURE;
    /**
     * The bonus is added to both the referrer and the new user, and it changes only when the fetch
     * supplies a nonzero value.
     */
    private long shareCoinValue = 1000;
    private long shareUnlockCoins;
    private TextView txtUnlockShareCoins;
    int flag = 0;
    AppConfig remoteConfig;
    /**
     * Set only after a typed code resolves to an existing referral entry; otherwise it stays
     * empty, and addReferralCodesToNode stores it as the parent.
     */
    String referralUID = "";
    String appliedReferralCode = "";
    private User user;
    User referralUser;
    View view;
    /**
     * Both fields are copied from the stored user in the first observer; totalCoins gates the
     * referral field, and phoneNo decides whether the temporary number is required.
     */
    long totalCoins = 0;
    String phoneNo = "";


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.fragment_welcome_account);

        // Add the following line to add yourself to the test group.
        AdSettings.addTestDevice("YOUR_TEST_DEVICE_HASH");

        loadRectangularAd();

        // A clickType of "taskClick" later adds showUserFragment="true" to the MainActivity
        // intent.
        if (getIntent().getStringExtra("clickType") != null) {
            clickType = getIntent().getStringExtra("clickType");
        }

        className = getLocalClassName();
        txtUnlockShareCoins = findViewById(R.id.txt_unlockShareCoins);
        nameEditText = (EditText) findViewById(R.id.account_full_name);
        tempNoEditText = (EditText) findViewById(R.id.account_tempNo);
        image = (ImageView) findViewById(R.id.account_image);
        imageBtn = (ImageView) findViewById(R.id.account_camera_btn);
        doneBtn = (CardView) findViewById(R.id.account_done_btn);
        referralCheckBox = findViewById(R.id.account_referral_check_box);
        referralEditText = findViewById(R.id.account_referral_edit_text);
        checkboxLayout = findViewById(R.id.account_checkbox_view);

        goBack = findViewById(R.id.go_back);
        goBack.setOnClickListener(v -> closeScreen(v));

        // The referral field stays hidden until the checkbox is ticked and the coin gate passes.
        referralEditText.setVisibility(View.GONE);
        lockedState = findViewById(R.id.lockedState);

        userViewModel = ViewModelProviders.of(this).get(UserViewModel.class);
        referralViewModel = ViewModelProviders.of(this).get(ReferralViewModel.class);

        // The AppConfig object exists as soon as this returns, but its values arrive only when the
        // fetch completes, so early reads can see values that are not yet filled.
        fetchRemoteConfig();

        showProgressDialog();
        // This is a one-shot read: the observer removes itself after its first callback, so later
        // changes to the user do not refill the form.
        final LiveData liveUser = userViewModel.getUser(UserViewModel.getUserId());
        liveUser.observe(this, new Observer<User>() {
            @Override
            public void onChanged(User user) {
                if (user != null) {
                    nameEditText.setText(user.getName());
                    totalCoins = user.getTotalCoins();
                    phoneNo = user.getPhoneNo();

                    if (user.getUserImage() != null) {
                        Glide.with(WelcomeAccountActivity.this).load(user.getUserImage()).diskCacheStrategy(DiskCacheStrategy.ALL).into(image);
                    }

                    // The referral option appears only for users without an applied code, and the
                    // temporary number field appears only when, in addition, no phone number is
                    // stored.
                    if (user.getAppliedReferralCode() == null) {
                        checkboxLayout.setVisibility(View.VISIBLE);
                        if (user.getPhoneNo() == null) {
                            tempNoEditText.setVisibility(View.VISIBLE);
                            tempNoEditText.setText(user.getTempNo());

                        }
                    }

                } else {
                    // No stored user means a first-time profile, so both optional sections are
                    // shown; addUser draws a fresh code again when it creates the record.
                    checkboxLayout.setVisibility(View.VISIBLE);
                    tempNoEditText.setVisibility(View.VISIBLE);
                    myReferralCode = randomString(6);

                }
                hideProgressDialog();
                liveUser.removeObserver(this);
            }
        });

        referralCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // The threshold is read on every toggle, so it reflects whatever the fetch has
                // stored by then. For example, with a threshold of 500, 300 coins shows the locked
                // panel and 600 shows the field; any threshold below 100, such as 50, always shows
                // the field.
                shareUnlockCoins = remoteConfig.getPointsThreshold();
                txtUnlockShareCoins.setText("This feature is currently locked , earn atleast " + shareUnlockCoins + " coins to unlock this feature");
                if (referralCheckBox.isChecked()) {
                    if (shareUnlockCoins < 100) {
                        referralEditText.setVisibility(View.VISIBLE);
                    } else {
                        if (totalCoins >= shareUnlockCoins) {
                            referralEditText.setVisibility(View.VISIBLE);
                        } else {
                            lockedState.setVisibility(View.VISIBLE);
                        }
                    }

                } else {
                    // Clearing the text on uncheck means checkForReferral sees an empty code and
                    // takes the no-referral path.
                    referralEditText.setVisibility(View.GONE);
                    lockedState.setVisibility(View.GONE);
                    referralEditText.setText("");
                }
            }
        });
        doneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A name is always required, but the number is required only when the stored phone
                // number is null or empty.
                if (nameEditText.getText().toString().trim().isEmpty())
                    nameEditText.setError(getString(R.string.no_name_found));
                else if ((phoneNo == null || phoneNo.isEmpty()) && tempNoEditText.getText().toString().trim().isEmpty())
                    tempNoEditText.setError(getString(R.string.no_number_entered));
                else {
                    // The button is disabled to block repeated submissions; only the two
                    // rejected-code paths in checkForReferral enable it again.
                    doneBtn.setEnabled(false);
                    addUser();
                }

            }
        });

    }

    private void closeScreen(View view) {
        finish();
    }

    static final String AB = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
    static SecureRandom rnd = new SecureRandom();

    /**
     * Each character is drawn uniformly from the 62 in AB using SecureRandom, so six characters
     * give 62^6, about 5.7e10, possible codes.
     */
    String randomString(int len) {
        StringBuilder sb = new StringBuilder(len);
        for (int i = 0; i < len; i++)
            sb.append(AB.charAt(rnd.nextInt(AB.length())));
        return sb.toString();
    }

    /**
     * Stores an entry under the user's referral code that links this user's id to referralUID,
     * which is the empty string when no referral was applied.
     */
    private void addReferralCodesToNode(User user) {
        ReferralUser referralUser = new ReferralUser();
        referralUser.setReferralUser(UserViewModel.getUserId());
        referralUser.setParentReferralUser(referralUID);
        referralViewModel.setReferralCodes(user.getReferralCode(), referralUser);
    }

    private void addUser() {
        hideKeyBoard();
        final LiveData liveUser = userViewModel.getUser(UserViewModel.getUserId());
        liveUser.observe(this, new Observer<User>() {
            @Override
            public void onChanged(User currentUser) {
                String fullName = WelcomeAccountActivity.this.nameEditText.getText().toString();
                String tempNo = tempNoEditText.getText().toString();
                String phoneNo = FirebaseAuth.getInstance().getCurrentUser().getPhoneNumber();

                if (currentUser != null) {
                    // Only fields that differ are set; an empty video_image means no new photo was
                    // chosen, so the stored image is kept.
                    if (!fullName.equals(currentUser.getName())) {
                        currentUser.setName(fullName);
                    }
                    if (!tempNo.equals(currentUser.getTempNo())) {
                        currentUser.setTempNo(tempNo);
                    }

                    if (!video_image.equals("") && !video_image.equals(currentUser.getUserImage())) {
                        currentUser.setUserImage(video_image);
                    }

                    nameEditText.setText(currentUser.getName());

                    if (currentUser.getUserImage() != null) {
                        Glide.with(WelcomeAccountActivity.this).load(currentUser.getUserImage()).diskCacheStrategy(DiskCacheStrategy.ALL).into(image);
                    }

                    if (currentUser.getAppliedReferralCode() != null) {
                        checkboxLayout.setVisibility(View.GONE);
                        referralEditText.setVisibility(View.GONE);
                    }

                    checkForReferral(currentUser);
                } else {
                    myReferralCode = randomString(6);
                    // A new record starts with 100 coins, three empty lists, the signed-in email,
                    // the fixed value "player_1", the Firebase phone number and the freshly drawn
                    // referral code; fetchServerTime is called separately for two time fields.
                    currentUser = new User(fullName, DataUtils.fetchServerTime(), 100L, new ArrayList<>(), new ArrayList<>(), new ArrayList<>(), FirebaseAuth.getInstance().getCurrentUser().getEmail(), "player_1", video_image, phoneNo, myReferralCode, null, null, UserViewModel.getUserId(), DataUtils.fetchServerTime());
                    currentUser.setTempNo(tempNo);
                    checkForReferral(currentUser);
                    // For a new user the code entry is written here, and it is written again
                    // inside checkForReferral when a referral is applied.
                    addReferralCodesToNode(currentUser);
                }
                liveUser.removeObserver(this);
            }
        });
    }

    private void checkForReferral(final User currentUser) {
        // The referral path runs only when the box is ticked and text is present; otherwise the
        // user is saved and the screen moves on at once.
        if (referralCheckBox.isChecked() && !referralEditText.getText().toString().isEmpty()) {

            // Exact string comparison, so a code differing only in letter case is not treated as a
            // self-referral.
            if (currentUser.getReferralCode() != null && currentUser.getReferralCode().equals(referralEditText.getText().toString())) {

                ToastUtils.showToast("Sorry !!! You can't refer yourself");
                doneBtn.setEnabled(true);
                return;
            } else {
                // The pattern finds any character that is not a letter, digit or space. For
                // example, "AB12cd" passes, while "AB-12" is rejected because of the "-".
                Pattern pattern = Pattern.compile("[^a-z0-9 ]", Pattern.CASE_INSENSITIVE);
                if (pattern.matcher(referralEditText.getText().toString()).find()) {

                    ToastUtils.showToast("Invalid Referral Code Entered");
                    doneBtn.setEnabled(true);
                    return;

                }
            }

            final LiveData referralLiveData = referralViewModel.getReferralUserDetails(referralEditText.getText().toString());
            referralLiveData.observe(this, new Observer<ReferralUser>() {
                @Override
                public void onChanged(ReferralUser referralUser) {
                    // An unknown code does not stop sign-up: the user is saved without referral
                    // data and still navigates to MainActivity below.
                    if (referralUser == null) {
                        ToastUtils.showToast("Referral not found");
                        userViewModel.setUser(currentUser, UserViewModel.getUserId());
                    } else {

                        referralUID = referralUser.getReferralUser();
                        appliedReferralCode = referralEditText.getText().toString();
                        final LiveData referrerLiveData = userViewModel.getUser(referralUID);
                        // observeForever is used because the activity finishes a few lines later;
                        // a lifecycle-bound observer would be dropped on destroy before the
                        // referrer's coins were credited. The observer removes itself after its
                        // first callback.
                        referrerLiveData.observeForever(new Observer<User>() {
                            @Override
                            public void onChanged(User referralUser) {
                                if (referralUser != null) {
                                    // The referrer is credited only if their user record actually
                                    // loads.
                                    userViewModel.addUserCoins(referralUID, shareCoinValue);


                                    AnalyticsLogger.saveUser(WelcomeAccountActivity.this, className, AppConstants.PATH_PREFIX + currentUser.getName(), referralUser);
                                }

                                referrerLiveData.removeObserver(this);
                            }
                        });
                        currentUser.setAppliedReferralCode(appliedReferralCode);
                        currentUser.setReferralUID(referralUID);
                        // For example, a new user at 100 coins with the default bonus of 1000 is
                        // saved with 1100.
                        long coinValue = currentUser.getTotalCoins();
                        coinValue += shareCoinValue;
                        currentUser.setTotalCoins(coinValue);
                        AnalyticsLogger.saveUser(WelcomeAccountActivity.this, className, AppConstants.PATH_PREFIX + referralUID, currentUser);
                        ToastUtils.showToast("Referral Applied");
                        userViewModel.setUser(currentUser, UserViewModel.getUserId());
                        addReferralCodesToNode(currentUser);

                    }
                    referralLiveData.removeObserver(this);


                    Intent mainIntent = new Intent(WelcomeAccountActivity.this, MainActivity.class);
                    // finish only schedules this activity to close, so the startActivity below
                    // still runs and opens MainActivity.
                    finish();
                    if (clickType.equals("taskClick")) {
                        mainIntent.putExtra("showUserFragment", "true");
                    }

                    startActivity(mainIntent);

                }
            });
        } else {
            userViewModel.setUser(currentUser, UserViewModel.getUserId());
            Intent mainIntent = new Intent(this, MainActivity.class);
            finish();
            if (clickType.equals("taskClick")) {
                mainIntent.putExtra("showUserFragment", "true");
            }

            startActivity(mainIntent);
        }
    }

    private void fetchRemoteConfig() {
        FirebaseRemoteConfig firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(3600).build();
        firebaseRemoteConfig.setConfigSettingsAsync(configSettings);
        remoteConfig = new AppConfig();
        firebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
        firebaseRemoteConfig.fetchAndActivate().addOnCompleteListener(new com.google.android.gms.tasks.OnCompleteListener<Boolean>() {
            @Override
            public void onComplete(@NonNull com.google.android.gms.tasks.Task<Boolean> task) {
                // Each Remote Config key is stored through the AppConfig setter shown; in
                // particular, getPauseTime later returns "shareCoinsValue" and getPointsThreshold
                // returns "shareunlockcoins".
                remoteConfig.setFetchTimeout(firebaseRemoteConfig.getLong("minRedemptionBalance"));
                remoteConfig.setSpareLimit(firebaseRemoteConfig.getLong("adFrequency"));
                remoteConfig.setPauseTime(firebaseRemoteConfig.getLong("shareCoinsValue"));
                remoteConfig.setRewardInterval(firebaseRemoteConfig.getLong("ads_change"));
                remoteConfig.setEnabled(firebaseRemoteConfig.getBoolean("storeLiveStatus"));
                remoteConfig.setDebugMode(firebaseRemoteConfig.getBoolean("showShareCampaign"));
                remoteConfig.setSpareText(firebaseRemoteConfig.getString("lastCriticalAppVersion"));
                remoteConfig.setStoreUrl(firebaseRemoteConfig.getString("appLink"));
                remoteConfig.setFooterText(firebaseRemoteConfig.getString("redeemWalletImage"));
                remoteConfig.setVersionName(firebaseRemoteConfig.getString("lastCriticalNewAppVersion"));
                remoteConfig.setNoticeTitle(firebaseRemoteConfig.getString("redeemWalletHeading"));
                remoteConfig.setLimitMessage(firebaseRemoteConfig.getString("redeemWalletText"));
                remoteConfig.setLimitTomorrowMessage(firebaseRemoteConfig.getString("redeemWalletWarning"));
                remoteConfig.setTagline(firebaseRemoteConfig.getString("shareCampaignHeading"));
                remoteConfig.setReferralMessage(firebaseRemoteConfig.getString("shareCampaignText"));
                remoteConfig.setExtraMessage(firebaseRemoteConfig.getString("shareCampaignImage"));
                remoteConfig.setPointsThreshold(firebaseRemoteConfig.getLong("shareunlockcoins"));

                // A fetched value of zero leaves the 1000 default in place.
                if (remoteConfig.getPauseTime() != 0) {
                    shareCoinValue = remoteConfig.getPauseTime();
                }
            }
        });
    }


    /**
     * To hide keyboard on any click event.
     */
    private void hideKeyBoard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = getCurrentFocus();
        // The keyboard is hidden only when some view has focus, because its window token is
        // needed.
        if (view != null && imm != null)
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Adds a 250-high rectangle ad view to the ad_rectangle container; loadAd returns at once and
     * the ad fills in asynchronously.
     */
    private void loadRectangularAd() {
        // Instantiate an AdView view
        AdView adView = new AdView(this, "YOUR_PLACEMENT_ID", AdSize.RECTANGLE_HEIGHT_250);

        // Find the Ad Container
        RelativeLayout adContainer = (RelativeLayout) findViewById(R.id.ad_rectangle);

        // Add the ad view to your activity layout
        adContainer.addView(adView);

        // Request an ad
        adView.loadAd();
    }

    public void showProgressDialog() {

        // The progress view is looked up once and reused by both show and hide.
        if (mProgressDialog == null) {
            mProgressDialog = findViewById(R.id.progressBar);
        }

        mProgressDialog.setVisibility(View.VISIBLE);
    }

    public void hideProgressDialog() {

        if (mProgressDialog != null && mProgressDialog.getVisibility() == View.VISIBLE) {
            mProgressDialog.setVisibility(View.GONE);
        }
    }
}
