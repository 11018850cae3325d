/*
 * Lets the user burn a chosen number of coins: it shows the user's balance, checks the typed
 * amount against minimum and maximum limits taken from Firebase Remote Config, and opens a task
 * screen for a result. When that screen returns OK for request code 3, it records a pending
 * transaction through TransactionsViewModel, lowers the balance in the cached User and in the
 * fragment arguments, shows a notification and shows a dialog that cannot be cancelled. The field
 * rAmt links the redeem button handler, onActivityResult and decreaseCoins. The user observer must
 * have delivered a non-null User before decreaseCoins can run.
 */
package com.sytenia.lite.win.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.sytenia.lite.win.R;
import com.sytenia.lite.win.entities.TransactionsEntry;
import com.sytenia.lite.win.entities.User;
import com.sytenia.lite.win.ui.activities.AppTaskActivity;
import com.sytenia.lite.win.ui.activities.PhoneNumberAuthActivity;
import com.sytenia.lite.win.ui.dialogs.BurnCoinsDialog;
import com.sytenia.lite.win.util.AppConfig;
import com.sytenia.lite.win.util.AppConstants;
import com.sytenia.lite.win.util.AppUtils;
import com.sytenia.lite.win.util.DataUtils;
import com.sytenia.lite.win.util.ToastUtils;
import com.sytenia.lite.win.viewmodels.TransactionsViewModel;
import com.sytenia.lite.win.viewmodels.UserViewModel;

import java.util.Calendar;

public class BurnCoinsShopFragment extends Fragment {

    /**
     * Amount last accepted by the redeem button handler. It is zero until then, and it is what the
     * transaction entry records and decreaseCoins subtracts.
     */
    long rAmt = 0;
    CardView redeemBtn;
    String sPhoneNo;
    TextView redeemCoinValue;
    EditText coinValueEt;
    TextView minRedemptionBalance;
    /**
     * A single dialog instance is created with the fragment and reused each time a redemption
     * completes.
     */
    BurnCoinsDialog alertDialog = new BurnCoinsDialog();
    TransactionsViewModel transactionsViewModel;
    /**
     * Balance handed in through the arguments. It decides whether the user can afford the amount,
     * and decreaseCoins lowers it after each completed redemption.
     */
    long localTotalCoins;
    // Balance
    long totalCoins;
    /**
     * Stored balance minus rAmt. The redeem button handler copies it into totalCoins on each
     * click.
     */
    long ttCoins;
    /**
     * Both limits stay at 20000 until the config callback replaces them, and they remain 20000
     * when paymode matches neither branch there or the guarding config value is zero.
     */
    long minRedempCoinValue = 20000;
    long maxRedempCoinValue = 20000;

    String paymode;
    String sEmail;
    TextView redeemable_balance, follow_facebook;
    AppConfig remoteConfig;


    UserViewModel userViewModel;
    User mUser;

    /**
     * Values go into an arguments Bundle rather than fields so that onCreate can read them back
     * after the framework recreates the fragment through the no-argument constructor.
     */
    public BurnCoinsShopFragment(String sPhoneNo, long localTotalCoins, String sEmail, String paymode) {
        Bundle args = new Bundle();
        args.putString("sPhoneNo", sPhoneNo);
        args.putLong("localTotalCoins", localTotalCoins);
        args.putString("sEmail", sEmail);
        args.putString("paymode", paymode);
        setArguments(args);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requireArguments throws IllegalStateException when no arguments were set, as with the
        // bare no-argument constructor.
        Bundle args = requireArguments();
        this.sPhoneNo = args.getString("sPhoneNo");
        this.localTotalCoins = args.getLong("localTotalCoins");
        this.sEmail = args.getString("sEmail");
        this.paymode = args.getString("paymode");
    }

    // Decrease the Coins by the redeemed number of coins
    private void decreaseCoins() {
        // Needs mUser from the user observer; with rAmt 20000 and a stored balance of 50000, the
        // user is saved with 30000.
        long tempCoins = mUser.getTotalCoins();
        tempCoins = tempCoins - rAmt; // Decresed available balance

        ttCoins = tempCoins;
        localTotalCoins = localTotalCoins - rAmt;
        // Writes the lowered local balance back into the arguments, so a recreated fragment starts
        // from the reduced value.
        requireArguments().putLong("localTotalCoins", localTotalCoins);
        mUser.setTotalCoins(tempCoins);
        userViewModel.setUser(mUser, UserViewModel.getUserId());

    }

    private void fetchRemoteConfig() {
        FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(3600)
                .build();
        remoteConfig.setConfigSettingsAsync(configSettings);
        this.remoteConfig = new AppConfig();
        // The XML defaults give values to keys that the fetch did not return.
        remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
        remoteConfig.fetchAndActivate().addOnCompleteListener(new OnCompleteListener<Boolean>() {
            @Override
            public void onComplete(@NonNull Task<Boolean> task) {

                // The listener runs on success and on failure, so after a failed fetch these
                // getters return the last activated values or the XML defaults.
                BurnCoinsShopFragment.this.remoteConfig.setFetchTimeout(remoteConfig.getLong("minRedemptionBalance"));
                BurnCoinsShopFragment.this.remoteConfig.setSpareLimit(remoteConfig.getLong("adFrequency"));
                BurnCoinsShopFragment.this.remoteConfig.setPauseTime(remoteConfig.getLong("shareCoinsValue"));
                BurnCoinsShopFragment.this.remoteConfig.setRewardInterval(remoteConfig.getLong("ads_change"));
                BurnCoinsShopFragment.this.remoteConfig.setEnabled(remoteConfig.getBoolean("storeLiveStatus"));
                BurnCoinsShopFragment.this.remoteConfig.setDebugMode(remoteConfig.getBoolean("showShareCampaign"));
                BurnCoinsShopFragment.this.remoteConfig.setSpareText(remoteConfig.getString("lastCriticalAppVersion"));
                BurnCoinsShopFragment.this.remoteConfig.setStoreUrl(remoteConfig.getString("appLink"));
                BurnCoinsShopFragment.this.remoteConfig.setFooterText(remoteConfig.getString("redeemWalletImage"));
                BurnCoinsShopFragment.this.remoteConfig.setVersionName(remoteConfig.getString("lastCriticalNewAppVersion"));
                BurnCoinsShopFragment.this.remoteConfig.setNoticeTitle(remoteConfig.getString("redeemWalletHeading"));
                BurnCoinsShopFragment.this.remoteConfig.setLimitMessage(remoteConfig.getString("redeemWalletText"));
                BurnCoinsShopFragment.this.remoteConfig.setLimitTomorrowMessage(remoteConfig.getString("redeemWalletWarning"));
                BurnCoinsShopFragment.this.remoteConfig.setTagline(remoteConfig.getString("shareCampaignHeading"));
                BurnCoinsShopFragment.this.remoteConfig.setReferralMessage(remoteConfig.getString("shareCampaignText"));
                BurnCoinsShopFragment.this.remoteConfig.setExtraMessage(remoteConfig.getString("shareCampaignImage"));

                // These parameters are related to Redeem Amounts

                BurnCoinsShopFragment.this.remoteConfig.setBonusCap(remoteConfig.getLong("newMinRedemptionBalance"));
                BurnCoinsShopFragment.this.remoteConfig.setDailyCap(remoteConfig.getLong("minRedemptionPaypalBalance"));
                BurnCoinsShopFragment.this.remoteConfig.setMaxPoints(remoteConfig.getLong("maxRedemptionPaypalBalance"));
                BurnCoinsShopFragment.this.remoteConfig.setWithdrawCap(remoteConfig.getLong("newMaxRedemptionBalance"));

                // Standard mode takes its limits from newMinRedemptionBalance and
                // newMaxRedemptionBalance, but only when the minRedemptionBalance key, held
                // through setFetchTimeout, is non-zero.
                if (BurnCoinsShopFragment.this.remoteConfig.getFetchTimeout() != 0 && paymode != null && paymode.equals(AppConstants.PAYMODE_STANDARD)) {
                    minRedempCoinValue = BurnCoinsShopFragment.this.remoteConfig.getBonusCap();
                    maxRedempCoinValue = BurnCoinsShopFragment.this.remoteConfig.getWithdrawCap();
                }

                // PayPal mode takes its limits from the PayPal keys when the minimum is non-zero;
                // for example, 5000 and 50000 make 5000 the minimum and 50000 the maximum.
                if (BurnCoinsShopFragment.this.remoteConfig.getDailyCap() != 0 && paymode != null && paymode.equals(AppConstants.PAYMODE_PAYPAL)) {
                    minRedempCoinValue = BurnCoinsShopFragment.this.remoteConfig.getDailyCap();
                    maxRedempCoinValue = BurnCoinsShopFragment.this.remoteConfig.getMaxPoints();
                }

                // The view was looked up in onCreateView right after this fetch began, so the text
                // reflects whichever limits the branches above left.
                minRedemptionBalance.setText(String.valueOf(minRedempCoinValue));
            }
        });
    }

    public String currentTimeStamp() {
        // Milliseconds since the epoch from the device clock, as a decimal string.
        return Long.toString(Calendar.getInstance().getTimeInMillis());
    }

    public String paymentId() {
        // Produces values like PAY1234567890123, so two calls within the same millisecond return
        // the same id.
        return "PAY" + currentTimeStamp();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FragmentManager fragmentManager = getChildFragmentManager();

        // Code 3 matches the startActivityForResult call in the redeem handler. Other codes, and a
        // cancelled result, change nothing.
        if (requestCode == 3 && resultCode == Activity.RESULT_OK) {
            String pid = paymentId();
            // The entry records rAmt as pending. Its two time fields are elements 0 and 1 of
            // DataUtils.formatTimestamp, each from its own fetchServerTime call.
            TransactionsEntry ent = new TransactionsEntry(pid, sPhoneNo, rAmt, getString(R.string.transaction_pending), DataUtils.formatTimestamp(DataUtils.fetchServerTime())[0], DataUtils.formatTimestamp(DataUtils.fetchServerTime())[1], sEmail);
            transactionsViewModel.addPaymentInfo(ent, pid, paymode);
            // The transaction is queued first, then the balance drops by the same rAmt.
            decreaseCoins();
            // Notification
            if (getContext() != null)
                AppUtils.showNotification(getString(R.string.coins_dialog_text), getContext());

            // The dialog goes through the child fragment manager, and setCancelable(false) keeps
            // it from being dismissed by back press or an outside touch.
            alertDialog.show(fragmentManager, "redeem_dialog");
            alertDialog.setCancelable(false);
        }
    }

    private Intent getOpenFacebookIntent(Context context) {
        Intent facebookIntent;
        try {
            // getPackageInfo throws when the Facebook app is not installed, and the catch then
            // falls back to the web address.
            context.getPackageManager().getPackageInfo("com.facebook.katana", 0);
            facebookIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/000000000000000"));
            // The app URI is used only if some activity resolves it; otherwise the web address is
            // returned.
            if (getActivity() != null && facebookIntent.resolveActivity(getActivity().getPackageManager()) != null)
                return facebookIntent;
            else
                return new Intent(Intent.ACTION_VIEW, Uri.parse("https://links.example/fb"));

        } catch (Exception e) {
            return new Intent(Intent.ACTION_VIEW, Uri.parse("https://links.example/fb"));
        }
    }

    private void loadRectangularAd(View view) {
        RelativeLayout rectangular = view.findViewById(R.id.ad_rectangle);
        // Without a context, for example when the fragment is detached, no ad view is created and
        // the container stays empty.
        if (getContext() != null) {

            AdView adView = new AdView(getContext(), "YOUR_PLACEMENT_ID", AdSize.RECTANGLE_HEIGHT_250);

            // Add the ad view to your activity layout
            rectangular.addView(adView);

            // Request an ad
            adView.loadAd();

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_redeem_amount, container, false);

        // The config fetch starts before the views are found; its callback later fills
        // minRedemptionBalance.
        fetchRemoteConfig();
        redeemBtn = (CardView) v.findViewById(R.id.redeem_redeem_btn);

        redeemCoinValue = v.findViewById(R.id.redeem_amount); // this is total coins coult
        coinValueEt = v.findViewById(R.id.redeemAmt);
        minRedemptionBalance = v.findViewById(R.id.minimum_redemption_balance);
        follow_facebook = v.findViewById(R.id.follow_facebook);
        // ViewModelProviders.of(this) scopes both view models to this fragment.
        transactionsViewModel = ViewModelProviders.of(this).get(TransactionsViewModel.class);
        // Fetch total amount
        userViewModel = ViewModelProviders.of(this).get(UserViewModel.class);
        LiveData<User> userLiveData = userViewModel.getUser(UserViewModel.getUserId());

        // One-shot observer: it removes itself after the first value, even a null one, so later
        // changes to the user do not refresh the screen.
        userLiveData.observe(getViewLifecycleOwner(), new Observer<User>() {
            @Override
            public void onChanged(User user) {
                if (user != null) {
                    mUser = user;
                    ttCoins = user.getTotalCoins();

                    totalCoins = ttCoins;
                    // Takes rAmt off the stored balance and saves it back. On first load rAmt is
                    // zero, so the stored value is unchanged.
                    ttCoins = totalCoins - rAmt; // Decresed available balance

                    mUser.setTotalCoins(ttCoins);
                    redeemCoinValue.setText(String.valueOf(ttCoins));
                    userViewModel.setUser(mUser, UserViewModel.getUserId());
                }
                userLiveData.removeObserver(this);
            }
        });

        redeemBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The click handler works on the balance last set by the observer or by
                // decreaseCoins.
                totalCoins = ttCoins; // Set our available balance
                // matches("") is true only for empty text.
                if (coinValueEt.getText().toString().matches("")) {
                    ToastUtils.showToast(getString(R.string.coins_to_burn));
                } else if (coinValueEt.getText().toString().matches("[0-9]+") && coinValueEt.getText().toString().length() > 2) {
                    rAmt = Long.parseLong(coinValueEt.getText().toString());
                    // Catches all-zero input such as 000, which passes the digit check but parses
                    // to zero.
                    if (rAmt > 0) {

                        // For example, 20500 is rejected and 21000 goes on to the limit checks.
                        if (rAmt % 1000 != 0) {
                            ToastUtils.showToast(getString(R.string.coins_multiple_of_thousands));
                        } else {
                            if (rAmt > maxRedempCoinValue) {
                                ToastUtils.showToast("Currently we are accepting payment of maximum " + maxRedempCoinValue + " only");
                            } else {
                                if (rAmt >= minRedempCoinValue) {
                                    // With no phone number on record and a local balance that
                                    // reaches the minimum, the user is sent to phone sign-in and
                                    // this activity is finished instead of redeeming.
                                    if (localTotalCoins >= minRedempCoinValue && sPhoneNo == null) {
                                        Intent intent = new Intent(getContext(), PhoneNumberAuthActivity.class);
                                        startActivity(intent);
                                        if (getActivity() != null) {
                                            getActivity().finish();
                                        }
                                    } else {
                                        // Affordability is judged against localTotalCoins, but the
                                        // shortfall toast shows totalCoins, the balance on screen.
                                        if (rAmt <= localTotalCoins) {
                                            Intent intent = new Intent(getContext(), AppTaskActivity.class);

                                            // An amount exactly at the minimum asks the task
                                            // screen for a single task; any larger amount sends
                                            // false.
                                            if (rAmt == minRedempCoinValue)
                                                intent.putExtra("showSingleTask", true);
                                            else
                                                intent.putExtra("showSingleTask", false);

                                            startActivityForResult(intent, 3);
                                        } else
                                            ToastUtils.showToast(getString(R.string.coins_less_than_total) + " " + totalCoins);
                                    }
                                } else
                                    ToastUtils.showToast(getString(R.string.amount_greater_than_min_redemption) + " " + minRedempCoinValue);
                            }
                        }
                    } else
                        ToastUtils.showToast(getString(R.string.coins_greater_than_0));
                } else
                    ToastUtils.showToast(getString(R.string.enter_valid_number));
            }
        });

        follow_facebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getOpenFacebookIntent always returns an intent, either the app page or the web
                // address.
                startActivity(getOpenFacebookIntent(getContext())); // Will be open in APP or BROWSER
            }
        });

        return v;
    }

    /**
     * The framework recreates fragments through this public no-argument constructor. It restores
     * the saved arguments, which onCreate then reads.
     */
    public BurnCoinsShopFragment() {}
}
