// Stand-in for Firebase Auth (not served here): a credential that FirebaseAuth.signInWithCredential checks.
package com.google.firebase.auth;

public abstract class AuthCredential {

    AuthCredential() {
    }

    /** The account this credential proves, or the failure a sign-in with it ends in. */
    abstract FirebaseUser verify() throws FirebaseAuthInvalidCredentialsException;
}
