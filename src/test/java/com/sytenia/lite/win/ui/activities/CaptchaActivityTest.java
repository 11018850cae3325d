/*
 * Robolectric tests of the captcha screen. A correct entry, even padded with spaces, is accepted
 * and leads to a rewarded ad being shown. An empty entry sets an error on the field, and a wrong
 * one shows a toast and never creates the ad.
 */
package com.sytenia.lite.win.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.widget.EditText;
import android.widget.TextView;

import com.sytenia.lite.win.R;
import com.sytenia.lite.win.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CaptchaActivityTest {

    @Test
    public void theRightCaptchaLeadsToTheRewardedAd() {
        CaptchaActivity activity = Robolectric.buildActivity(CaptchaActivity.class).setup().get();
        TestSupport.idle();
        String captcha = ((TextView) activity.findViewById(R.id.captcha)).getText().toString();
        assertEquals(8, captcha.length());

        ((EditText) activity.findViewById(R.id.edtCaptcha)).setText(" " + captcha + " ");
        activity.findViewById(R.id.submitCaptcha).performClick();
        assertEquals("Correct Captcha", ShadowToast.getTextOfLatestToast());
        // The ad loads through the main looper, so idling lets it load and be shown before the
        // checks run.
        TestSupport.idle();
        // the rewarded video loaded and was shown (showing uses the loaded ad up)
        assertFalse(activity.rewardedVideoAd.isAdLoaded());
        assertFalse(activity.rewardedVideoAd.isAdInvalidated());
    }

    @Test
    public void emptyOrWrongCaptchaGetsItsMessageAndNoAd() {
        CaptchaActivity activity = Robolectric.buildActivity(CaptchaActivity.class).setup().get();
        TestSupport.idle();
        EditText input = activity.findViewById(R.id.edtCaptcha);

        activity.findViewById(R.id.submitCaptcha).performClick();
        assertEquals("Enter above captcha", input.getError().toString());

        input.setText("not-it!");
        activity.findViewById(R.id.submitCaptcha).performClick();
        assertEquals("Wrong captcha entered", ShadowToast.getTextOfLatestToast());
        // The ad field is still null, so a wrong answer never starts loading an ad.
        assertNull(activity.rewardedVideoAd);
    }
}
