/*
 * Checks the route for a signed-out start: after signOut, MainActivity starts WelcomeActivity and
 * finishes itself. WelcomeActivity, built from that same intent, then places WelcomeEmailFragment
 * in its welcome_container.
 */
package com.sytenia.lite.win.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.firebase.auth.FirebaseAuth;
import com.sytenia.lite.win.R;
import com.sytenia.lite.win.TestSupport;
import com.sytenia.lite.win.ui.fragments.WelcomeEmailFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    @Test
    public void mainWithNobodySignedInOpensTheEmailStep() {
        // Signing out first keeps the result independent of any user an earlier test left signed
        // in.
        FirebaseAuth.getInstance().signOut();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.idle();

        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(main.isFinishing());

        // Reusing the captured intent gives WelcomeActivity whatever extras MainActivity put on
        // it.
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, next).setup().get();
        TestSupport.idle();
        assertTrue(welcome.getSupportFragmentManager().findFragmentById(R.id.welcome_container)
                instanceof WelcomeEmailFragment);
    }
}
