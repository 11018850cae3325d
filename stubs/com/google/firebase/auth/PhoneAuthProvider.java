// Stand-in for Firebase Auth phone sign-in (not served here): each verification gets a fresh 6-digit code,
// "sent" as a log line (tag PhoneAuthProvider) and readable through getLastSmsCode().
package com.google.firebase.auth;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.firebase.FirebaseException;

import java.security.SecureRandom;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

public class PhoneAuthProvider {
    private static final String TAG = "PhoneAuthProvider";
    /** When the SMS arrives; a caller that waits for auto-retrieval (timeout above 0) gets the code then. */
    private static final long SMS_DELIVERY_MS = 3000;
    private static final PhoneAuthProvider INSTANCE = new PhoneAuthProvider();
    private static final SecureRandom RANDOM = new SecureRandom();
    /** Open verifications: verification id -> {phone number, code}. A successful sign-in closes one. */
    private static final Map<String, String[]> VERIFICATIONS = new ConcurrentHashMap<>();
    private static volatile String lastSmsCode;

    private PhoneAuthProvider() {
    }

    public static PhoneAuthProvider getInstance() {
        return INSTANCE;
    }

    /** The code carried by the latest "SMS" (for tests, which play the user reading it). */
    public static String getLastSmsCode() {
        return lastSmsCode;
    }

    public static PhoneAuthCredential getCredential(String verificationId, String smsCode) {
        if (verificationId == null || verificationId.isEmpty() || smsCode == null || smsCode.isEmpty()) {
            throw new IllegalArgumentException("A verification id and an SMS code are required");
        }
        return new PhoneAuthCredential(verificationId, smsCode);
    }

    public void verifyPhoneNumber(String phoneNumber, long timeout, TimeUnit unit, Activity activity,
                                  OnVerificationStateChangedCallbacks callbacks) {
        Handler main = new Handler(Looper.getMainLooper());
        if (phoneNumber == null || !phoneNumber.matches("\\+[1-9][0-9]{6,14}")) {
            main.post(() -> callbacks.onVerificationFailed(new FirebaseAuthInvalidCredentialsException(
                    "ERROR_INVALID_PHONE_NUMBER", "The format of the phone number provided is incorrect.")));
            return;
        }
        String verificationId = UUID.randomUUID().toString();
        String code = String.format(Locale.US, "%06d", RANDOM.nextInt(1000000));
        VERIFICATIONS.put(verificationId, new String[]{phoneNumber, code});
        lastSmsCode = code;
        Log.i(TAG, "SMS to " + phoneNumber + ": your verification code is " + code
                + " (PhoneAuthProvider.getLastSmsCode())");
        main.post(() -> callbacks.onCodeSent(verificationId, new ForceResendingToken()));
        long timeoutMs = unit.toMillis(timeout);
        if (timeoutMs > 0) {
            main.postDelayed(() -> {
                if (VERIFICATIONS.containsKey(verificationId)) {
                    callbacks.onVerificationCompleted(new PhoneAuthCredential(verificationId, code));
                }
            }, Math.min(SMS_DELIVERY_MS, timeoutMs));
        }
    }

    /** Checks a code against its verification; the right one closes it and gives the phone number. */
    static String complete(String verificationId, String smsCode) throws FirebaseAuthInvalidCredentialsException {
        String[] verification = VERIFICATIONS.get(verificationId);
        if (verification == null) {
            throw new FirebaseAuthInvalidCredentialsException("ERROR_SESSION_EXPIRED",
                    "The sms code has expired. Please re-send the verification code to try again.");
        }
        if (!verification[1].equals(smsCode) || !VERIFICATIONS.remove(verificationId, verification)) {
            throw new FirebaseAuthInvalidCredentialsException("ERROR_INVALID_VERIFICATION_CODE",
                    "The sms verification code used to create the phone auth credential is invalid.");
        }
        return verification[0];
    }

    public static class ForceResendingToken {
        ForceResendingToken() {
        }
    }

    public abstract static class OnVerificationStateChangedCallbacks {

        public abstract void onVerificationCompleted(PhoneAuthCredential credential);

        public abstract void onVerificationFailed(FirebaseException exception);

        public void onCodeSent(String verificationId, ForceResendingToken token) {
        }
    }
}
