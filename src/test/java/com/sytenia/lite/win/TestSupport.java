package com.sytenia.lite.win;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.LiveData;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;
import com.squareup.picasso.PicassoProvider;
import com.sytenia.backend.BackendServer;
import com.sytenia.lite.win.entities.User;
import com.sytenia.lite.win.ui.activities.MainActivity;
import com.sytenia.lite.win.viewmodels.UserViewModel;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * What the tests share. The stand-ins keep their state (database tree, signed-in user, ad and
 * survey state) for the whole test JVM, so each test sets up what it needs itself.
 */
public final class TestSupport {

    private TestSupport() {
    }

    /** Runs what is due on the main looper (Robolectric's looper is paused). */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds, giving background work (Volley, HTTP) time. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        idle();
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in 15 s");
            }
            SystemClock.sleep(20);
            idle();
        }
    }

    /** Clicks the first view under root showing the text (or its parent, when the text view is not clickable). */
    public static boolean clickText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (view.isClickable() ? view : (View) view.getParent()).performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (clickText(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /**
     * Starts the main screen as the app does and, unless tab is null, taps that bottom-bar tab. Robolectric does not
     * create the manifest's providers, so Picasso's is set up first.
     */
    public static MainActivity startMain(String tab) {
        Robolectric.setupContentProvider(PicassoProvider.class);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        if (tab != null) {
            clickText(activity.findViewById(R.id.bottom_navigation), tab);
            idle();
        }
        return activity;
    }

    /** The user's stored coins, or -1 without a record. */
    public static long coins(String uid) {
        LiveData<User> user = new UserViewModel().getUser(uid);
        long[] coins = {-1};
        user.observeForever(u -> coins[0] = u.getTotalCoins());
        idle();
        return coins[0];
    }

    /** Starts the stand-in back end (idempotent). */
    public static void backend() {
        BackendServer.start();
    }

    /** Signs the device's Google account in through the Google Sign-In and Firebase Auth stand-ins. */
    public static String signInWithGoogle() {
        GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken("test-client").requestEmail().build();
        GoogleSignInClient client = GoogleSignIn.getClient(RuntimeEnvironment.getApplication(), options);
        GoogleSignInAccount account = GoogleSignIn.getSignedInAccountFromIntent(client.getSignInIntent()).getResult();
        String uid = FirebaseAuth.getInstance()
                .signInWithCredential(GoogleAuthProvider.getCredential(account.getIdToken(), null))
                .getResult().getUser().getUid();
        UserViewModel.setUserId(uid);
        return uid;
    }

    /** Signs in and stores a user record with the given coins, as the profile step would. */
    public static User signedInUser(String name, long coins) {
        String uid = signInWithGoogle();
        User user = new User(name, System.currentTimeMillis(), coins, new ArrayList<>(), new ArrayList<>(),
                new ArrayList<>(), "player@example.com", "player_1", null, "+911234567890", "ABC123", null, null,
                uid, System.currentTimeMillis());
        new UserViewModel().setUser(user, uid);
        idle();
        return user;
    }
}
