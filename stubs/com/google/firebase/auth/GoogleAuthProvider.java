// Stand-in for Firebase Auth Google sign-in (not served here): accepts the id tokens of the Google Sign-In stand-in.
package com.google.firebase.auth;

import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

public class GoogleAuthProvider {

    private GoogleAuthProvider() {
    }

    public static AuthCredential getCredential(String idToken, String accessToken) {
        return new GoogleCredential(idToken);
    }

    private static final class GoogleCredential extends AuthCredential {
        private final String idToken;

        GoogleCredential(String idToken) {
            this.idToken = idToken;
        }

        /** An id token is a JWT: its claims name the Google account ("sub") and its email. */
        @Override
        FirebaseUser verify() throws FirebaseAuthInvalidCredentialsException {
            try {
                String[] parts = idToken.split("\\.");
                JSONObject claims = new JSONObject(new String(
                        Base64.decode(parts[1], Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP), StandardCharsets.UTF_8));
                return new FirebaseUser("google:" + claims.getString("sub"), claims.optString("email", null), null);
            } catch (NullPointerException | ArrayIndexOutOfBoundsException | IllegalArgumentException | JSONException e) {
                throw new FirebaseAuthInvalidCredentialsException("ERROR_INVALID_CREDENTIAL",
                        "The supplied auth credential is malformed or has expired.");
            }
        }
    }
}
