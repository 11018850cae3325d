/*
 * Offers two sign-in paths on one screen. The Google button starts the Google sign-in activity
 * under RC_SIGN_IN, and its result comes back in onActivityResult. The account is exchanged for a
 * Firebase credential in firebaseAuthWithGoogle, and a successful sign-in stores the Firebase uid
 * in UserViewModel before moving on. The phone path only checks the number and swaps this fragment
 * for WelcomeOtpFragment in welcome_container, leaving verification to that fragment.
 */
package com.sytenia.lite.win.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;
import com.sytenia.lite.win.R;
import com.sytenia.lite.win.ui.activities.WelcomeAccountActivity;
import com.sytenia.lite.win.util.ToastUtils;
import com.sytenia.lite.win.viewmodels.UserViewModel;

/**
 * The first sign-in step. Either signs in with a Google account, stores the user id and opens
 * WelcomeAccountActivity (finishing the host), or takes a phone number with its country code and
 * hands it to WelcomeOtpFragment as the "number" argument.
 */
public class WelcomeEmailFragment extends Fragment {
    private static final String TAG = "WelcomeEmailFragment";
    /**
     * Request code that onActivityResult matches to pick out the Google sign-in result.
     */
    private static final int RC_SIGN_IN = 9001;

    GoogleSignInClient googleSignInClient;
    EditText numberEt;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_welcome_email, container, false);

        // The ID token requested with the web client id is what firebaseAuthWithGoogle turns into
        // a Firebase credential.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestEmail()
                .build();
        googleSignInClient = GoogleSignIn.getClient(getActivity(), gso);

        view.findViewById(R.id.google_sign_in_btn).setOnClickListener(v ->
                startActivityForResult(googleSignInClient.getSignInIntent(), RC_SIGN_IN));

        numberEt = view.findViewById(R.id.welcome_phone_number);
        view.findViewById(R.id.welcome_phone_next_btn).setOnClickListener(v -> sendNumber());

        return view;
    }

    private void sendNumber() {
        String number = numberEt.getText().toString().trim();
        // WelcomeOtpFragment splits off the last ten digits, so a country code and ten digits at least.
        if (!number.matches("\\+[0-9]{10,15}")) {
            numberEt.setError(getString(R.string.welcome_phone_invalid));
            return;
        }
        Bundle args = new Bundle();
        args.putString("number", number);
        WelcomeOtpFragment otpFragment = new WelcomeOtpFragment();
        otpFragment.setArguments(args);
        // The transaction is not added to the back stack, so Back does not bring this step back.
        getParentFragmentManager()
                .beginTransaction()
                .replace(R.id.welcome_container, otpFragment)
                .commit();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RC_SIGN_IN) {
            try {
                // getResult throws ApiException when sign-in failed or was cancelled, and the
                // catch shows the login-failed toast.
                GoogleSignInAccount account = GoogleSignIn.getSignedInAccountFromIntent(data).getResult(ApiException.class);
                firebaseAuthWithGoogle(account);
            } catch (ApiException e) {
                Log.w(TAG, "Google sign in failed", e);
                ToastUtils.showToast(getString(R.string.login_failed));
            }
        }
    }

    private void firebaseAuthWithGoogle(GoogleSignInAccount account) {
        Activity context = getActivity();
        // The fragment may be detached by the time the result arrives; then nothing happens.
        if (context == null) return;
        AuthCredential credential = GoogleAuthProvider.getCredential(account.getIdToken(), null);
        // The listener is bound to the activity, so it is dropped if the activity stops first.
        FirebaseAuth.getInstance().signInWithCredential(credential).addOnCompleteListener(context, task -> {
            if (task.isSuccessful()) {
                Log.d(TAG, "signInWithCredential:success");
                // The uid is stored before WelcomeAccountActivity starts, so it is already set
                // when that screen opens.
                UserViewModel.setUserId(task.getResult().getUser().getUid());
                Intent mainIntent = new Intent(context, WelcomeAccountActivity.class);
                mainIntent.putExtra("clickType", "profileClick");
                startActivity(mainIntent);
                // Finishing the host means Back from the account screen does not return to
                // sign-in.
                context.finish();
            } else {
                Log.w(TAG, "signInWithCredential:failure", task.getException());
                ToastUtils.showToast(getString(R.string.login_failed));
            }
        });
    }
}
