// Stand-in for Firebase Auth (not served here): the signed-in account.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class FirebaseUser {
    private final String uid;
    private final String email;
    private volatile String phoneNumber;

    /** The uid is the same on every sign-in with the same phone number or Google account. */
    FirebaseUser(String accountKey, String email, String phoneNumber) {
        this.uid = UUID.nameUUIDFromBytes(accountKey.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "").substring(0, 28);
        this.email = email;
        this.phoneNumber = phoneNumber;
    }

    public String getUid() {
        return uid;
    }

    public String getEmail() {
        return email;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    /** Links a verified phone number to this account; the uid stays. */
    public Task<Void> updatePhoneNumber(PhoneAuthCredential credential) {
        try {
            phoneNumber = credential.phoneNumber();
        } catch (FirebaseAuthInvalidCredentialsException e) {
            return Tasks.forException(e);
        }
        return Tasks.forResult(null);
    }
}
