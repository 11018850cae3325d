// Stand-in for Firebase Auth (not served here): the base of its failures.
package com.google.firebase.auth;

import com.google.firebase.FirebaseException;

public class FirebaseAuthException extends FirebaseException {

    public FirebaseAuthException(String errorCode, String detailMessage) {
        super(detailMessage + " [" + errorCode + "]");
    }
}
