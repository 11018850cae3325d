// Stand-in for Firebase Auth phone sign-in (not served here): a verification id with the code typed or read from the SMS.
package com.google.firebase.auth;

public class PhoneAuthCredential extends AuthCredential {
    private final String verificationId;
    private final String smsCode;

    PhoneAuthCredential(String verificationId, String smsCode) {
        this.verificationId = verificationId;
        this.smsCode = smsCode;
    }

    public String getSmsCode() {
        return smsCode;
    }

    @Override
    FirebaseUser verify() throws FirebaseAuthInvalidCredentialsException {
        String phoneNumber = phoneNumber();
        return new FirebaseUser("phone:" + phoneNumber, null, phoneNumber);
    }

    /** The verified phone number; the verification is closed by it. */
    String phoneNumber() throws FirebaseAuthInvalidCredentialsException {
        return PhoneAuthProvider.complete(verificationId, smsCode);
    }
}
