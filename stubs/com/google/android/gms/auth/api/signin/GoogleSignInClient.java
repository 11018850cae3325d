// Stand-in for Google Sign-In (a sign-in service, not used here): its sign-in intent carries the answer,
// the one account on this device, with an id token (a JWT) when the options ask for one.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;
import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

public class GoogleSignInClient {
    static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    static final String EXTRA_ID_TOKEN = "googleSignInAccount.idToken";
    private static final String ACCOUNT_ID = "100000000000000000001";
    private static final String ACCOUNT_EMAIL = "player@example.com";
    private static final String ACCOUNT_NAME = "Player";

    private final GoogleSignInOptions options;

    GoogleSignInClient(GoogleSignInOptions options) {
        this.options = options;
    }

    public Intent getSignInIntent() {
        Intent intent = new Intent(ACTION_SIGN_IN);
        intent.putExtra(EXTRA_ID_TOKEN, options.serverClientId != null ? idToken() : null);
        return intent;
    }

    public Task<Void> signOut() {
        // Nothing is cleared here and the task has already succeeded; the real client signs the
        // account out before it completes.
        return Tasks.forResult(null);
    }

    private String idToken() {
        try {
            // The token is unsigned (alg none, empty signature part), unlike Google's id tokens,
            // which are RS256-signed.
            JSONObject header = new JSONObject().put("alg", "none").put("typ", "JWT");
            JSONObject claims = new JSONObject()
                    .put("iss", "https://accounts.google.com")
                    .put("aud", options.serverClientId)
                    .put("sub", ACCOUNT_ID)
                    .put("email", ACCOUNT_EMAIL)
                    .put("name", ACCOUNT_NAME)
                    .put("iat", System.currentTimeMillis() / 1000);
            return base64(header) + "." + base64(claims) + ".";
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String base64(JSONObject json) {
        return Base64.encodeToString(json.toString().getBytes(StandardCharsets.UTF_8),
                Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }
}
