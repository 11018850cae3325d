/*
 * Shows the user's referral code with share and copy actions and a line stating how many points a
 * referral is worth. onCreateView starts a Firebase Remote Config fetch, shows a loading animation
 * and observes the user record; the first update reveals the content. The point value starts at
 * 1600 and is replaced by the fetched shareCoinsValue key when nonzero; the share text reads it at
 * tap time, so a tap before the fetch completes uses the default. go_back swaps in UserFragment
 * with a back-stack entry.
 */
package com.sytenia.lite.win.ui.fragments;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.airbnb.lottie.LottieAnimationView;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.sytenia.lite.win.R;
import com.sytenia.lite.win.entities.User;
import com.sytenia.lite.win.util.AppConfig;
import com.sytenia.lite.win.util.ToastUtils;
import com.sytenia.lite.win.viewmodels.UserViewModel;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public class ReferenceCodeFragment extends Fragment {

    private RelativeLayout relativeLayout;
    private LinearLayout linearLayout_copy;
    private CardView shareButton;
    private TextView textView;
    /**
     * Used by share and copy until the first user update overwrites it.
     */
    private String user_code = "player_code42";
    private ProgressBar progressBar;
    private Menu menu;
    TextView go_back;
    private TextView textView_noData;

    UserViewModel userViewModel;
    ScrollView reference_parent_layout;
    private LottieAnimationView mProgressDialog;
    private TextView textView_share_points_details;
    long shareCoinsValue= 1600; // default coins value that displayed on the screen.
    /**
     * Given a fresh AppConfig on each fetchRemoteConfig call and filled only when the fetch
     * completes.
     */
    AppConfig remoteConfig;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_reference_code, container, false);

        userViewModel = ViewModelProviders.of(this).get(UserViewModel.class);
        fetchRemoteConfig();

        relativeLayout = view.findViewById(R.id.relativeLayout_reference_code_fragment);
        linearLayout_copy = view.findViewById(R.id.linearLayout_copy_reference_code);
        textView = view.findViewById(R.id.textView_reference_code);
        shareButton = view.findViewById(R.id.share_button);
        reference_parent_layout = view.findViewById(R.id.reference_parent_layout);
        textView_share_points_details = view.findViewById(R.id.sharePointsDetails);

        // The animation is made visible before the user observer is attached;
        // reference_parent_layout appears only once hideProgressDialog runs.
        showProgressDialog(view);

        go_back = view.findViewById(R.id.go_back);

        // Stays subscribed for the view's lifetime, so every user update rewrites the code.
        // Only the first update hides the progress view.
        userViewModel.getUser(UserViewModel.getUserId()).observe(getViewLifecycleOwner(), new Observer<User>() {
            @Override
            public void onChanged(User user) {
                user_code = user.getReferralCode();
                textView.setText(user.getReferralCode());
                hideProgressDialog();
            }
        });
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                // shareCoinsValue and user_code are read at tap time, and the store link is built
                // from the application's package name.
                sendIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Claim Your "+shareCoinsValue + " points to play with me on syteNia.\n" + "Click on the link \n" + "https://play.google.com/store/apps/details?id="
                        + getActivity().getApplication().getPackageName() + "\n to download the App and use my referral code :- " + user_code + " to signup.");
                startActivity(Intent.createChooser(sendIntent, "Share link using"));
            }
        });

        linearLayout_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies only the code, not the share message.
                ClipData clip = ClipData.newPlainText("label", user_code);
                clipboard.setPrimaryClip(clip);
                ToastUtils.showToast(getResources().getString(R.string.copy_text));
            }
        });

        go_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserFragment userFragment = new UserFragment();
                // Unlike BurnShopStoreFragment's loadFragment, this replacement is added to the
                // back stack, so Back returns to this screen.
                getFragmentManager()
                        .beginTransaction()
                        .addToBackStack("yo")
                        .replace(R.id.container, userFragment)
                        .commit();
            }
        });
        return view;
    }

    /**
     * Finds the animation view on the first call and caches it; later calls only make it visible,
     * whatever view they are given.
     */
    public void showProgressDialog(View view) {
        if (mProgressDialog == null) {
            mProgressDialog = (LottieAnimationView) view.findViewById(R.id.progressBar);
        }
        mProgressDialog.setVisibility(View.VISIBLE);
    }

    public void hideProgressDialog() {
        // The visibility check makes this act once: later user updates find the animation gone and
        // change nothing.
        if (mProgressDialog != null && mProgressDialog.getVisibility() == View.VISIBLE) {
            mProgressDialog.setVisibility(View.GONE);
            reference_parent_layout.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Applies a one-hour minimum fetch interval and the XML defaults, then fetches and activates;
     * the completion listener runs on success or failure and copies the active values into the new
     * AppConfig.
     */
    private void fetchRemoteConfig(){
        FirebaseRemoteConfig firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings remoteConfigSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(3600)
                .build();

        firebaseRemoteConfig.setConfigSettingsAsync(remoteConfigSettings);
        remoteConfig = new AppConfig();

        firebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
        firebaseRemoteConfig.fetchAndActivate()
                .addOnCompleteListener(new OnCompleteListener<Boolean>() {
                    @Override
                    public void onComplete(@NonNull Task<Boolean> task) {
                        remoteConfig.setFetchTimeout(firebaseRemoteConfig.getLong("minRedemptionBalance"));
                        remoteConfig.setSpareLimit(firebaseRemoteConfig.getLong("adFrequency"));
                        // The shareCoinsValue key feeds setPauseTime, and the check below reads it
                        // back through getPauseTime as the point value.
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

                        // Zero keeps the 1600 default; a fetched 2000 appends " 2000 points." to
                        // the details view's existing layout text.
                        if (remoteConfig.getPauseTime() != 0) {
                            shareCoinsValue = remoteConfig.getPauseTime();
                        }
                        textView_share_points_details.setText(textView_share_points_details.getText() + " " + shareCoinsValue + " points.");
                    }
                });
    }
}
