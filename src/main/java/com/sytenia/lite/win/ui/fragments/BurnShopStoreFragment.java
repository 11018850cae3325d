/*
 * Runs the payout-request screen: it shows the saved phone number and email, lets the user pick
 * the paytmRadio or paypalRadio option, and on Next checks how often that user has already been
 * paid before moving on. The click loads the user once, then reads the transaction list for the
 * chosen method, sorts it newest first, and applies a rate limit measured against the server's
 * current date. When a request is allowed it swaps in BurnCoinsShopFragment with the matching
 * payment type and shows a dismissible notice; when refused it shows a non-dismissible notice
 * instead. The dialog reads redeemHeading and redeemText, so each branch sets them before calling
 * showRedeemDialog.
 */
package com.sytenia.lite.win.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.sytenia.lite.win.R;
import com.sytenia.lite.win.entities.TransactionsEntry;
import com.sytenia.lite.win.entities.User;
import com.sytenia.lite.win.ui.activities.PaymentConversion;
import com.sytenia.lite.win.ui.dialogs.PromoDialog;
import com.sytenia.lite.win.util.ActionCallback;
import com.sytenia.lite.win.util.AppConstants;
import com.sytenia.lite.win.util.AppUtils;
import com.sytenia.lite.win.util.DataUtils;
import com.sytenia.lite.win.viewmodels.TransactionsViewModel;
import com.sytenia.lite.win.viewmodels.UserViewModel;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class BurnShopStoreFragment extends Fragment {

    RadioButton paytmRadio, paypalRadio;
    CardView nextBtn;
    TextView paymentConversion;

    TransactionsViewModel transactionsViewModel;
    UserViewModel userViewModel;

    TextView redeemPhoneNo, redeemEmail;
    /**
     * sPhoneNo takes priority over sTempNo for the phone field; all three come from the arguments
     * Bundle in onCreate.
     */
    String sPhoneNo, sTempNo, sEmail;
    /**
     * Dialog content: the check branches overwrite redeemHeading and redeemText just before
     * showRedeemDialog reads them, and the values persist into later clicks.
     */
    String redeemHeading = "";
    String redeemText = "";
    /**
     * Message used when a request is refused because the newest transaction is dated today.
     */
    String redeemWarning;
    String redeemImage = "";
    String campaignDataType;
    long totalCoins;
    /**
     * Must match the date strings stored on transactions and the first element of
     * DataUtils.formatTimestamp, since both are parsed with it; parsing to midnight makes date
     * differences whole days.
     */
    DateFormat dateFormat = new SimpleDateFormat("dd_MM_yyyy");
    DateFormat timeFormat = new SimpleDateFormat("hh:mm:ss");

    /**
     * Every value goes into the arguments Bundle rather than into fields, so onCreate can restore
     * them after the system recreates the fragment with the no-argument constructor.
     */
    public BurnShopStoreFragment(String sPhoneNo, long totalCoins, String sTempNo, String sEmail, String sText, String sImageUrl, String sHeading, String sWarning) {
        Bundle args = new Bundle();
        args.putString("sPhoneNo", sPhoneNo);
        args.putLong("totalCoins", totalCoins);
        args.putString("sTempNo", sTempNo);
        args.putString("sEmail", sEmail);
        args.putString("sText", sText);
        args.putString("sImageUrl", sImageUrl);
        args.putString("sHeading", sHeading);
        args.putString("sWarning", sWarning);
        setArguments(args);
    }

    /** The system recreates the fragment through this constructor, with the arguments set above. */
    public BurnShopStoreFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requireArguments throws when no Bundle was set, so an instance must first have been
        // built with the eight-argument constructor.
        Bundle args = requireArguments();
        this.sPhoneNo = args.getString("sPhoneNo");
        this.totalCoins = args.getLong("totalCoins");
        this.sTempNo = args.getString("sTempNo");
        this.sEmail = args.getString("sEmail");
        redeemText = args.getString("sText");
        redeemImage = args.getString("sImageUrl");
        redeemHeading = args.getString("sHeading");
        redeemWarning = args.getString("sWarning");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_redeem_wallet, container, false);

        // Both ViewModels are scoped to this fragment.
        userViewModel = ViewModelProviders.of(this).get(UserViewModel.class);
        transactionsViewModel = ViewModelProviders.of(this).get(TransactionsViewModel.class);
        nextBtn = view.findViewById(R.id.redeem_next_btn);
        redeemPhoneNo = view.findViewById(R.id.redeem_phoneno);
        redeemEmail = view.findViewById(R.id.redeem_email_paypal);
        paytmRadio = view.findViewById(R.id.redeem_paytm_radio);
        paypalRadio = view.findViewById(R.id.redeem_paypal_radio);
        // Exclusivity between the two radio buttons is kept by hand: paytmRadio starts checked,
        // and clicking either one clears the other.
        paytmRadio.setChecked(true);
        paytmRadio.setOnClickListener(v -> unselectPayPal(v));

        paypalRadio.setOnClickListener(v -> unselectPaytm(v));

        paymentConversion = view.findViewById(R.id.payment_conversion);
        String paymentConversionSpannaleText = "Checkout points conversion here";
        SpannableString paymentConversionString = new SpannableString(paymentConversionSpannaleText);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                startActivity(new Intent(getActivity(), PaymentConversion.class));
            }
        };
        // Offsets 27 to 31 cover the word "here" (27 is the length of "Checkout points conversion
        // "), so only that word opens PaymentConversion; changing the text means moving these
        // offsets.
        paymentConversionString.setSpan(clickableSpan, 27, 31, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        paymentConversion.setText(paymentConversionString);
        // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpan.
        paymentConversion.setMovementMethod(LinkMovementMethod.getInstance());

        // The account number wins; sTempNo is shown only when sPhoneNo is null, and with both null
        // the field keeps its layout text.
        if (sPhoneNo != null) {
            redeemPhoneNo.setText(sPhoneNo);
        } else if (sTempNo != null) {
            redeemPhoneNo.setText(sTempNo);
        }


        if (sEmail != null) {
            redeemEmail.setText(sEmail);
        }

        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each click observes a fresh LiveData; the observer detaches after the first
                // non-null user, so later user updates do not repeat the check or load a second
                // fragment, while null values keep it waiting.
                LiveData<User> liveData = userViewModel.getUser(UserViewModel.getUserId());
                liveData.observe(getViewLifecycleOwner(), new Observer<User>() {
                    @Override
                    public void onChanged(User user) {
                        if (user != null) {
                            liveData.removeObserver(this);

                            // The radio state at the moment the user arrives, not at click time,
                            // decides which check runs.
                            if (paytmRadio.isChecked()) {
                                checkPaymentCount(user);
                            } else {
                                checkPayPalPaymentCount(user);
                            }
                        }
                    }
                });
            }
        });

        return view;
    }

    private void unselectPayPal(View v) {
        paypalRadio.setChecked(false);
    }

    private void unselectPaytm(View v) {
        paytmRadio.setChecked(false);
    }

    /**
     * Applies the rate limit to the PayPal transaction history; it matches checkPaymentCount
     * except for the list source and payment type.
     */
    private void checkPayPalPaymentCount(User user) {
        LiveData<List<TransactionsEntry>> liveData = transactionsViewModel.getPayPalTransactionList(UserViewModel.getUserId());
        liveData.observe(this, new Observer<List<TransactionsEntry>>() {
            @Override
            public void onChanged(List<TransactionsEntry> transactionModels) {
                // Sort newest transaction first
                Collections.sort(transactionModels, new Comparator<TransactionsEntry>() {
                    @Override
                    public int compare(TransactionsEntry transactionModel, TransactionsEntry t1) {
                        try {
                            // Parsing t1 first yields descending order; the time comparison only
                            // breaks ties between equal dates. If any parse fails, the pair is
                            // treated as equal.
                            int dateCompare = dateFormat.parse(t1.getDate()).compareTo(dateFormat.parse(transactionModel.getDate()));
                            int timeCompare = timeFormat.parse(t1.getTime()).compareTo(timeFormat.parse(transactionModel.getTime()));

                            if (dateCompare != 0) {
                                return dateCompare;
                            } else {
                                return timeCompare;
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        return 0;
                    }
                });
                // Rules: no history allows the request; one to three entries allow it unless the
                // newest is dated today; more than three require at least three whole days since
                // the newest.
                if (transactionModels.size() != 0) {
                    if (transactionModels.size() > 3) {
                        Date lastDate = null;
                        Date currentDate = null;

                        try {
                            lastDate = dateFormat.parse(transactionModels.get(0).getDate());
                            currentDate = dateFormat.parse(DataUtils.formatTimestamp(DataUtils.fetchServerTime())[0]);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        // Both dates fall at midnight of their day, so diff is a whole number of
                        // days and toDays yields that count.
                        long diff = currentDate.getTime() - lastDate.getTime();

                        long days = TimeUnit.MILLISECONDS.toDays(diff);

                        // If the newest entry is three days before today, days is 3 and the
                        // request goes through; at two days, days is 2 and the heading reads "Next
                        // Redeem in 1 days".
                        if (days > 2) {
                            redeemText = "Please note due to high number of payment requests, we have limit no of transactions for selected users and thus you will be able to make 1 payment in 3 days.So make sure you redeem the maximum amount.";
                            showRedeemDialog(true);
                            // Every allowed PayPal case passes PAYMENT_TYPE_TWO, while the Paytm
                            // path always passes PAYMENT_TYPE_ONE.
                            loadFragment(new BurnCoinsShopFragment(user.getPhoneNo(),
                                    user.getTotalCoins(), user.getEmail(), AppConstants.PAYMENT_TYPE_TWO));
                        } else {
                            // 3 - days is the remaining wait, from 3 on the same day down to 1.
                            redeemHeading = "Next Redeem in " + (3 - days) + " days";
                            redeemText = "Please note due to high number of payment requests, we have limit no of transactions for selected users and thus you will be able to make 1 payment in 3 days.So make sure you redeem the maximum amount.You can next redeem in " + (3 - days) + " days";
                            showRedeemDialog(false);
                        }
                    } else {
                        // Compares raw date strings, so any date other than today, not only
                        // yesterday, allows the request.
                        if (!transactionModels.get(0).getDate().equals(DataUtils.formatTimestamp(DataUtils.fetchServerTime())[0])) {
                            redeemText = redeemText;
                            showRedeemDialog(true);
                            loadFragment(new BurnCoinsShopFragment(user.getPhoneNo(),
                                    user.getTotalCoins(), user.getEmail(), AppConstants.PAYMENT_TYPE_TWO));
                        } else {
                            // Same-day repeat: the redeemWarning argument becomes the message, and
                            // the non-cancelable dialog's Ok opens the external page.
                            redeemText = redeemWarning;
                            showRedeemDialog(false);
                        }
                    }
                } else {
                    redeemText = redeemText;
                    // With no history the fragment swap is issued before the dialog, the reverse
                    // of the other allowed branches; both happen in the same callback.
                    loadFragment(new BurnCoinsShopFragment(user.getPhoneNo(), user.getTotalCoins(),
                            user.getEmail(), AppConstants.PAYMENT_TYPE_TWO));
                    showRedeemDialog(true);
                }
                // Detaching after the first emission makes the check run once per click, even when
                // that emission is an empty list.
                liveData.removeObserver(this);
            }
        });
    }

    /**
     * Same sort and rate rules as the PayPal check, applied to getTransactionList and passing
     * PAYMENT_TYPE_ONE when allowed.
     */
    private void checkPaymentCount(User user) {
        LiveData<List<TransactionsEntry>> liveData = transactionsViewModel.getTransactionList(UserViewModel.getUserId());
        // Tied to the fragment's lifecycle rather than the view's, unlike the user observer in
        // onCreateView.
        liveData.observe(this, new Observer<List<TransactionsEntry>>() {
            @Override
            public void onChanged(List<TransactionsEntry> transactionModels) {
                // Sort newest transaction first
                Collections.sort(transactionModels, new Comparator<TransactionsEntry>() {
                    @Override
                    public int compare(TransactionsEntry transactionModel, TransactionsEntry t1) {
                        try {
                            int dateCompare = dateFormat.parse(t1.getDate()).compareTo(dateFormat.parse(transactionModel.getDate()));
                            int timeCompare = timeFormat.parse(t1.getTime()).compareTo(timeFormat.parse(transactionModel.getTime()));

                            if (dateCompare != 0) {
                                return dateCompare;
                            } else {
                                return timeCompare;
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        return 0;
                    }
                });
                if (transactionModels.size() != 0) {
                    if (transactionModels.size() > 3) {
                        Date lastDate = null;
                        Date currentDate = null;

                        try {
                            lastDate = dateFormat.parse(transactionModels.get(0).getDate());
                            currentDate = dateFormat.parse(DataUtils.formatTimestamp(DataUtils.fetchServerTime())[0]);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        long diff = currentDate.getTime() - lastDate.getTime();

                        long days = TimeUnit.MILLISECONDS.toDays(diff);

                        if (days > 2) {
                            redeemText = "Please note due to high number of payment requests, we have limit no of transactions for selected users and thus you will be able to make 1 payment in 3 days.So make sure you redeem the maximum amount.";
                            showRedeemDialog(true);
                            loadFragment(new BurnCoinsShopFragment(user.getPhoneNo(),
                                    user.getTotalCoins(), user.getEmail(), AppConstants.PAYMENT_TYPE_ONE));
                        } else {
                            redeemHeading = "Next Redeem in " + (3 - days) + " days";
                            redeemText = "Please note due to high number of payment requests, we have limit no of transactions for selected users and thus you will be able to make 1 payment in 3 days.So make sure you redeem the maximum amount.You can next redeem in " + (3 - days) + " days";
                            showRedeemDialog(false);
                        }
                    } else {
                        if (!transactionModels.get(0).getDate().equals(DataUtils.formatTimestamp(DataUtils.fetchServerTime())[0])) {
                            redeemText = redeemText;
                            showRedeemDialog(true);
                            loadFragment(new BurnCoinsShopFragment(user.getPhoneNo(),
                                    user.getTotalCoins(), user.getEmail(), AppConstants.PAYMENT_TYPE_ONE));
                        } else {
                            redeemText = redeemWarning;
                            showRedeemDialog(false);
                        }
                    }
                } else {
                    redeemText = redeemText;
                    loadFragment(new BurnCoinsShopFragment(user.getPhoneNo(), user.getTotalCoins(),
                            user.getEmail(), AppConstants.PAYMENT_TYPE_ONE));
                    showRedeemDialog(true);
                }
                liveData.removeObserver(this);
            }
        });
    }

    /**
     * Replaces whatever sits in R.id.container without a back-stack entry, so Back does not return
     * here; a null fragment changes nothing and returns false.
     */
    private boolean loadFragment(Fragment fragment) {
        if (fragment != null) {
            getFragmentManager()
                    .beginTransaction()
                    .replace(R.id.container, fragment)
                    .commit();
            return true;
        }
        return false;
    }

    private void loadRectangularAd(View v) {
        RelativeLayout rect = v.findViewById(R.id.ad_rectangle);
        if (getContext() != null) {
            AdView rectAdView = new AdView(getContext(), "YOUR_PLACEMENT_ID", AdSize.RECTANGLE_HEIGHT_250);
            rect.addView(rectAdView);
            rectAdView.loadAd();
        }
    }

    /**
     * Builds a PromoDialog from the current heading, text and image fields. The cancelable flag
     * also sets the Ok behaviour: in the refused, non-cancelable case Ok opens an external page in
     * a custom tab; otherwise the callback does nothing.
     */
    private void showRedeemDialog(boolean cancelable) {
        PromoDialog.PromoDialogBuilder builder = new PromoDialog.PromoDialogBuilder(getActivity());
        builder.setTitle(redeemHeading);
        builder.setMessage(redeemText);
        builder.setPositiveText("Ok");
        builder.setImageUrl(redeemImage);
        builder.setCancelable(cancelable);
        builder.setPositiveCallback(new ActionCallback() {
            @Override
            public void onAction() {
                if (!cancelable) {
                    AppUtils.openCustomTab(getContext(), "https://play63.qureka.com/intro");
                }
            }
        });
        builder.build();
    }
}
