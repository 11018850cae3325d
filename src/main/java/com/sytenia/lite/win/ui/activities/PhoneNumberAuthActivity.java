/*
 * Runs Firebase phone verification in two steps on one screen: the send button checks the number
 * and requests a code, and the code box and verify button appear only once the code is sent. A
 * typed code and an automatic verification both end in updatePhoneNumber, which links the number
 * to the current Firebase user. Only after that succeeds is the number written to the user record,
 * and then MainActivity replaces this screen.
 */
package com.sytenia.lite.win.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.google.firebase.FirebaseException;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;
import com.sytenia.lite.win.R;
import com.sytenia.lite.win.entities.User;
import com.sytenia.lite.win.util.ToastUtils;
import com.sytenia.lite.win.viewmodels.UserViewModel;

import java.util.concurrent.TimeUnit;

/**
 * Verifies a phone number for the signed-in user, who has none yet (opened from the redeem
 * screen, which finishes MainActivity). The number gets a code as in WelcomeOtpFragment; the
 * verified number is added to the signed-in account and stored as the user's phoneNo, then
 * MainActivity opens again.
 */
public class PhoneNumberAuthActivity extends AppCompatActivity {
    private static final String TAG = "PhoneNumberAuthActivity";

    EditText numberEt;
    EditText codeEt;
    Button verifyBtn;
    /**
     * Set by sendVerificationCode and read later by savePhoneNo, so the stored number is the last
     * one a code was requested for.
     */
    String phoneNo;
    /**
     * Id from onCodeSent; it stays null until a code has been sent, and verifyCode pairs it with
     * the typed code.
     */
    String verificationId;

    PhoneAuthProvider.OnVerificationStateChangedCallbacks mCallbacks = new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
        @Override
        public void onCodeSent(@NonNull String s, @NonNull PhoneAuthProvider.ForceResendingToken forceResendingToken) {
            Log.d(TAG, "onCodeSent: " + s);
            verificationId = s;
            codeEt.setVisibility(View.VISIBLE);
            verifyBtn.setVisibility(View.VISIBLE);
        }

        @Override
        public void onVerificationCompleted(@NonNull PhoneAuthCredential phoneAuthCredential) {
            Log.d(TAG, "onVerificationCompleted: ");
            updatePhoneNumber(phoneAuthCredential);
        }

        @Override
        public void onVerificationFailed(@NonNull FirebaseException e) {
            Log.d(TAG, "onVerificationFailed: " + e);
            ToastUtils.showToast(getString(R.string.login_failed));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_number_auth);

        numberEt = findViewById(R.id.phone_auth_number);
        codeEt = findViewById(R.id.phone_auth_code);
        verifyBtn = findViewById(R.id.phone_auth_verify_btn);
        codeEt.setVisibility(View.GONE);
        verifyBtn.setVisibility(View.GONE);

        findViewById(R.id.phone_auth_send_btn).setOnClickListener(v -> sendVerificationCode());
        verifyBtn.setOnClickListener(v -> verifyCode());
    }

    private void sendVerificationCode() {
        phoneNo = numberEt.getText().toString().trim();
        // A plus sign followed by 10 to 15 digits: a plus and twelve digits passes, while a number
        // without the plus or with spaces is rejected and no request is made.
        if (!phoneNo.matches("\\+[0-9]{10,15}")) {
            numberEt.setError(getString(R.string.welcome_phone_invalid));
            return;
        }
        // The code request times out after 30 seconds; its results arrive on mCallbacks, bound to
        // this activity.
        PhoneAuthProvider.getInstance().verifyPhoneNumber(phoneNo, 30, TimeUnit.SECONDS, this, mCallbacks);
    }

    private void verifyCode() {
        try {
            // If building the credential throws, the wrong-code toast is shown and no update is
            // sent.
            updatePhoneNumber(PhoneAuthProvider.getCredential(verificationId, codeEt.getText().toString().trim()));
        } catch (Exception ex) {
            ToastUtils.showToast("Verification Code is wrong. Please try again");
        }
    }

    private void updatePhoneNumber(PhoneAuthCredential credential) {
        // Needs a signed-in user; the listener is tied to this activity, and only a successful
        // update moves on to saving the number.
        FirebaseAuth.getInstance().getCurrentUser().updatePhoneNumber(credential).addOnCompleteListener(this, task -> {
            if (task.isSuccessful()) {
                savePhoneNo();
            } else {
                Log.w(TAG, "updatePhoneNumber:failure", task.getException());
                ToastUtils.showToast(getString(R.string.login_failed));
            }
        });
    }

    private void savePhoneNo() {
        UserViewModel userViewModel = ViewModelProviders.of(this).get(UserViewModel.class);
        LiveData<User> userLiveData = userViewModel.getUser(UserViewModel.getUserId());
        userLiveData.observe(this, new Observer<User>() {
            @Override
            public void onChanged(User user) {
                // Removed on the first value, so later changes to the record neither save again
                // nor start MainActivity a second time.
                userLiveData.removeObserver(this);
                if (user != null) {
                    user.setPhoneNo(phoneNo);
                    userViewModel.setUser(user, UserViewModel.getUserId());
                }
                // MainActivity opens even when no user record came back, in which case nothing is
                // saved.
                startActivity(new Intent(PhoneNumberAuthActivity.this, MainActivity.class));
                finish();
            }
        });
    }
}
