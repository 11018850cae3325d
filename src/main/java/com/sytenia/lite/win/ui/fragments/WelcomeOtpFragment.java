/*
 * Runs the one-time-code step of phone sign-in. On creation it reads the "number" argument, shows
 * it, and asks PhoneAuthProvider to send a code. The callbacks store the verification id, or sign
 * in directly when the code is retrieved automatically. The next button appears once six
 * characters are typed. Tapping it shows a progress animation and signs in with a credential built
 * from the stored id and the typed code. On success the user id goes to UserViewModel,
 * WelcomeAccountActivity opens and the host activity finishes; failures hide the progress and show
 * a toast.
 */
package com.sytenia.lite.win.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.airbnb.lottie.LottieAnimationView;
import com.chaos.view.PinView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.FirebaseException;
import com.sytenia.lite.win.R;
import com.sytenia.lite.win.ui.activities.WelcomeAccountActivity;
import com.sytenia.lite.win.util.ToastUtils;
import com.sytenia.lite.win.viewmodels.UserViewModel;

import java.util.concurrent.TimeUnit;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public class WelcomeOtpFragment extends Fragment {
    private static final String TAG = "WelcomeOtpFragment";
    PinView otp;
    TextView numberTv;
    CardView nextBtn;
    TextView resendOtp;

    FirebaseAuth auth;
    String phoneNo;
    /**
     * Kept so the next button's click handler can find the progress view.
     */
    View view;
    /**
     * Looked up on the first showProgressDialog call; until then hideProgressDialog does nothing.
     */
    private LottieAnimationView mProgressDialog;

    /**
     * Null until the first onCodeSent arrives.
     */
    String verificationId;
    /**
     * These handlers go with every send request. verificationId keeps the value from the latest send,
     * and verifySignInCode pairs the typed code with it.
     */
    PhoneAuthProvider.OnVerificationStateChangedCallbacks mCallbacks = new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
        @Override
        public void onCodeSent(String s, PhoneAuthProvider.ForceResendingToken forceResendingToken) {
            super.onCodeSent(s, forceResendingToken);
            Log.d(TAG, "onCodeSent: " + s);
            // Each send, including a resend, replaces the id, so a typed code is always paired
            // with the newest request.
            verificationId = s;
        }

        @Override
        public void onVerificationCompleted(PhoneAuthCredential phoneAuthCredential) {
            Log.d(TAG, "onVerificationCompleted: ");
            // When completion arrives without typing, the field is filled with the retrieved code and
            // the button is shown. Sign-in then goes ahead with the supplied credential, without a
            // tap.
            otp.setText("" + phoneAuthCredential.getSmsCode());
            nextBtn.setVisibility(View.VISIBLE);
            signInWithPhoneAuthCredential(phoneAuthCredential);
        }

        @Override
        public void onVerificationFailed(FirebaseException e) {
            // The failure is logged and its message shown, as no code will arrive.
            Log.d(TAG, "onVerificationFailed: " + e);
            ToastUtils.showToast(e.getMessage());
        }
    };

    /**
     * The keyboard is hidden only when some view in the activity has focus.
     */
    private static void hideKeyboard(Activity context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
        View view = context.getCurrentFocus();
        if (view != null) imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Returns true for any non-null fragment, even when no fragment manager is available and
     * nothing is replaced.
     */
    private boolean loadFragment(Fragment fragment) {
        if (fragment != null) {
            // replacing the fragment
            if (getFragmentManager() != null) {
                getFragmentManager()
                        .beginTransaction()
                        .replace(R.id.welcome_container, fragment)
                        .commit();
            }
            return true;
        }
        return false;
    }

    private void sendVerificationCode() {
        Log.d(TAG, "sendVerificationCode:");
        // Uses a 30-second timeout and ties the request to the host activity. The same callback
        // object serves both the first send and resends.
        PhoneAuthProvider.getInstance().verifyPhoneNumber(phoneNo, 30, TimeUnit.SECONDS, getActivity(), mCallbacks);
    }

    /**
     * Acts on whichever view has focus; onCreateView requests focus on the code field just before
     * calling this.
     */
    private static void showKeyboard(Activity context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
        View view = context.getCurrentFocus();
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    private void signInWithPhoneAuthCredential(PhoneAuthCredential credential) {
        Activity context = getActivity();
        // With no host activity, sign-in is not started at all.
        if (context != null) {
            hideKeyboard(context);
            // Passing the activity scopes the completion listener to that activity's lifecycle.
            auth.signInWithCredential(credential).addOnCompleteListener(context, new OnCompleteListener<com.google.firebase.auth.AuthResult>() {
                @Override
                public void onComplete(@NonNull Task<com.google.firebase.auth.AuthResult> task) {
                    if (task.isSuccessful()) {
                        // Sign in success, update UI with the signed-in user's information
                        Log.d(TAG, "signInWithCredential:success");
                        // The user id is stored before the next screen starts, so that screen can
                        // read it.
                        UserViewModel.setUserId(task.getResult().getUser().getUid());
                        hideProgressDialog();
                        Intent mainIntent = new Intent(context, WelcomeAccountActivity.class);
                        mainIntent.putExtra("clickType", "profileClick");
                        startActivity(mainIntent);
                        // Finishing the host activity takes this sign-in flow off the back stack.
                        context.finish();
                    } else {
                        // Sign in failed, display a message and update the UI
                        Log.w(TAG, "signInWithCredential:failure", task.getException());
                        // A wrong code gets its own message; any other failure shows its cause.
                        hideProgressDialog();
                        if (task.getException() instanceof FirebaseAuthInvalidCredentialsException) {
                            ToastUtils.showToast(getString(R.string.login_failed));
                        } else {
                            ToastUtils.showToast(task.getException().getMessage());
                        }
                    }
                }
            });
        }
    }

    private void verifySignInCode() {
        // Trimmed, so spaces around the code do not reach the credential.
        String code = otp.getText().toString().trim();
        try {
            PhoneAuthCredential credential = PhoneAuthProvider.getCredential(verificationId, code);
            signInWithPhoneAuthCredential(credential);
        } catch (Exception ex) {
            hideProgressDialog();
            ToastUtils.showToast("Verification Code is wrong. Please try again");
        }
    }

    public void hideProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.getVisibility() == View.VISIBLE) {
            mProgressDialog.setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_welcome_otp, container, false);
        auth = FirebaseAuth.getInstance();

        otp = view.findViewById(R.id.otp);
        numberTv = view.findViewById(R.id.otp_num_tv);
        nextBtn = view.findViewById(R.id.otp_next_btn);
        resendOtp = view.findViewById(R.id.resendOtp);

        // open keyboard
        otp.requestFocus();
        Activity context = getActivity();
        if (context != null) showKeyboard(context);

        // Stays hidden until the field holds six characters.
        nextBtn.setVisibility(View.GONE);

        otp.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Typing the sixth character shows the button, and deleting one character hides it
                // again.
                if (s.toString().length() == 6) {
                    nextBtn.setVisibility(View.VISIBLE);
                } else {
                    nextBtn.setVisibility(View.GONE);
                }
            }
        });

        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showProgressDialog(view);
                verifySignInCode();
            }
        });

        // Requires a "number" argument of at least ten characters. A 13-character value shows its
        // first 3 characters, a hyphen, then its last 10.
        phoneNo = getArguments().getString("number");
        numberTv.setText("sent to "+phoneNo.substring(0,phoneNo.length()-10)+"-"+phoneNo.substring(phoneNo.length()-10));

        resendOtp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resending reuses the same callbacks, so the new verification id replaces the old
                // one.
                sendVerificationCode();
                ToastUtils.showToast("Otp Sent Again");
            }
        });

        // The first send happens here, so each time this view is created a new code is requested.
        sendVerificationCode();


        return view;
    }

    public void showProgressDialog(View view) {
        // The lookup uses the view passed on the first call; later calls reuse the stored
        // reference.
        if (mProgressDialog == null) {
            mProgressDialog = view.findViewById(R.id.progressBar);
        }

        mProgressDialog.setVisibility(View.VISIBLE);
    }
}
