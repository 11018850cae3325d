/*
 * Robolectric tests for the survey screen that drives the Jaldevel SDK. start() builds the
 * activity, waits until the SDK has set its static jsBridge and reports a location through it.
 * PostingWebView keeps the survey page's POST because the shadow WebView loads nothing, and
 * loadSurveyPage() replays that POST over HTTP, pulls the fetch result out of the returned page
 * and hands it to the bridge, as the page's script would. PostingWebView.url and
 * JaldevelWebActivity.jsBridge are static and shared between tests, so start() and the tests clear
 * them before each new screen. The tests cover a claimed reward, an online request after an
 * offline start, interstitials switched off in remote config, and a location with no survey.
 */
package com.sytenia.lite.win.ui.activities;

import static com.sytenia.lite.win.TestSupport.idle;
import static com.sytenia.lite.win.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.TextView;

import com.jaldevel.sdk.JaldevelWebActivity;
import com.sytenia.lite.win.R;
import com.sytenia.lite.win.TestSupport;
import com.sytenia.lite.win.viewmodels.UserViewModel;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = JaldevelActivityTest.PostingWebView.class)
public class JaldevelActivityTest {

    /** Robolectric's WebView loads nothing: this one keeps the last POST so that the test can send it. */
    @Implements(WebView.class)
    public static class PostingWebView extends ShadowWebView {
        /**
         * Static, so only the last POST from any WebView is kept; start() clears url but leaves
         * body as it was.
         */
        static String url;
        static byte[] body;

        /**
         * Replaces WebView.postUrl so that the POST is recorded instead of being sent.
         */
        @Implementation
        protected void postUrl(String postUrl, byte[] postData) {
            url = postUrl;
            body = postData;
        }
    }

    /** Starts the screen, lets the SDK get its key and the location page report the location. */
    private static JaldevelActivity start(String location) {
        PostingWebView.url = null;
        // Without these resets, waitFor could succeed at once on the bridge or url left by an
        // earlier test.
        JaldevelWebActivity.jsBridge = null;
        JaldevelActivity activity = Robolectric.buildActivity(JaldevelActivity.class).setup().get();
        // The screen first has to get its key from the SDK before the bridge exists, so the test
        // waits for it.
        waitFor(() -> JaldevelWebActivity.jsBridge != null);
        JaldevelWebActivity.jsBridge.surveyLocation(location);
        idle();
        return activity;
    }

    /** Sends the survey fetch as the WebView would and hands its result to the bridge, as the page's script does. */
    private static JSONObject loadSurveyPage() throws Exception {
        // If no POST was captured, url is null and new URL throws, which fails the test here.
        HttpURLConnection connection = (HttpURLConnection) new URL(PostingWebView.url).openConnection();
        // Enabling output makes HttpURLConnection send the captured body as a POST.
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(PostingWebView.body);
        }
        // With "\A" as the delimiter, the Scanner returns the whole response as one token.
        String page = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A").next();
        // Group 1 is the error-code attribute, which may be empty, and group 2 is the script body;
        // DOTALL lets the lazy match span lines up to the first closing script tag.
        Matcher m = Pattern.compile("id=\"fetch-result\"[^>]*data-error-code=\"(\\d*)\">(.*?)</script>", Pattern.DOTALL).matcher(page);
        // The page is the assertion message, so a failed match shows what the server returned.
        assertTrue(page, m.find());
        // Inside a script element "</" is written as "<\/", so it is turned back before the JSON
        // is parsed.
        String json = m.group(2).replace("<\\/", "</");
        // An empty error code means success; any digits go to surveyFetchFailed together with the
        // JSON.
        if (m.group(1).isEmpty()) {
            JaldevelWebActivity.jsBridge.surveyFetchSuccess(json);
        } else {
            JaldevelWebActivity.jsBridge.surveyFetchFailed(m.group(1), json);
        }
        idle();
        // The parsed result is returned so that tests can read survey ids, rewards and extraParam
        // from it.
        return new JSONObject(json);
    }

    @Test
    public void completedSurveyRewardIsClaimed() throws Exception {
        TestSupport.backend();
        TestSupport.signedInUser("Ravi", 500);
        // With location "IN" the fetch yields a survey, and the screen opens the SDK's web
        // activity.
        JaldevelActivity activity = start("IN");
        JSONObject result = loadSurveyPage();

        Intent shown = shadowOf(activity).getNextStartedActivity();
        assertEquals(JaldevelWebActivity.class.getName(), shown.getComponent().getClassName());
        // The web activity is built from the exact intent that was started, so the bridge calls
        // below act on that screen.
        Robolectric.buildActivity(JaldevelWebActivity.class, shown).setup();
        JSONObject survey = result.getJSONArray("surveyDetails").getJSONObject(0);
        // Completion is reported for the first survey with its response id, name and id, a status
        // of "completed", and an answer JSON carrying the survey's reward.
        JaldevelWebActivity.jsBridge.surveyCompleted(result.getInt("responseId"), survey.getString("surveyName"), "completed",
                survey.getInt("surveyId"), "{\"reward\":" + survey.getInt("reward") + ",\"answers\":[\"Every day\",\"Puzzle\"]}",
                result.getString("extraParam"));
        JaldevelWebActivity.jsBridge.finishWebView();
        idle();

        Intent congrats = shadowOf(activity).getNextStartedActivity();
        assertEquals(CongratsActivity.class.getName(), congrats.getComponent().getClassName());
        // After the web view closes, the screen opens CongratsActivity and finishes.
        assertTrue(activity.isFinishing());
        CongratsActivity claim = Robolectric.buildActivity(CongratsActivity.class, congrats).setup().get();
        assertTrue(((TextView) claim.findViewById(R.id.textView)).getText().toString().contains("earned 150 coins"));
        // The claim button is driven with raw DOWN and UP touch events, twice, with an idle after
        // each pair.
        for (int tap = 0; tap < 2; tap++) { // the second tap comes before the screen has closed
            claim.findViewById(R.id.claim).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
            claim.findViewById(R.id.claim).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
            idle();
        }
        // 500 starting coins plus one reward of 150 gives 650, so the second tap adds nothing.
        assertEquals(650, InBrainSurveyActivityTest.storedCoins(UserViewModel.getUserId()));
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // The first posted notification confirms the credit with the same amount.
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("150 coins added successfully to your wallet", notification.extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void surveyAskedForOnlineAfterAnOfflineStartIsFetched() throws Exception {
        TestSupport.backend();
        TestSupport.signedInUser("Lena", 500);
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The online network info is saved so that it can be restored after the offline start.
        NetworkInfo online = manager.getActiveNetworkInfo();
        // Clearing the active network makes the screen start offline.
        shadowOf(manager).setActiveNetworkInfo(null);
        JaldevelWebActivity.jsBridge = null;
        JaldevelActivity activity = Robolectric.buildActivity(JaldevelActivity.class).setup().get();
        idle();
        shadowOf(manager).setActiveNetworkInfo(online);
        // The request is repeated through the activity's own survey, listener and parameters once
        // the network is back.
        activity.survey.requestSurvey(activity, activity.uListener, activity.jsonParam);
        waitFor(() -> JaldevelWebActivity.jsBridge != null);
        JaldevelWebActivity.jsBridge.surveyLocation("IN");
        idle();
        loadSurveyPage();
        // The fetched survey opens the SDK's web activity just as after an online start.
        assertEquals(JaldevelWebActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void interstitialsOffInRemoteConfigAreNeitherLoadedNorShown() throws Exception {
        File values = File.createTempFile("remote_config", ".json");
        values.deleteOnExit();
        // Only showFbInterstitialAds is set, to false.
        Files.write(values.toPath(), "{\"showFbInterstitialAds\":false}".getBytes(StandardCharsets.UTF_8));
        System.setProperty("firebase.remoteConfig", values.getPath());
        // The test has no @After, so the finally block clears the property even when an assertion
        // fails.
        try {
            TestSupport.backend();
            TestSupport.signedInUser("Marc", 500);
            JaldevelActivity activity = start("FR");
            loadSurveyPage();
            assertTrue(activity.isFinishing());
            // mInterstitialAd is private and is read by reflection; null means no interstitial was
            // ever loaded.
            Field interstitial = JaldevelActivity.class.getDeclaredField("mInterstitialAd");
            interstitial.setAccessible(true);
            assertNull(interstitial.get(activity));
        } finally {
            System.clearProperty("firebase.remoteConfig");
        }
    }

    @Test
    public void noSurveyForTheLocationSaysSorryAndCloses() throws Exception {
        TestSupport.backend();
        TestSupport.signedInUser("Marc", 500);
        // With location "FR" the fetch returns no survey.
        JaldevelActivity activity = start("FR");
        loadSurveyPage();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Sorry there is currently no suitable survey"));
        assertTrue(activity.isFinishing());

        // Asked again at once, the SDK refuses without a request and the screen closes the same way.
        ShadowToast.reset();
        // This screen gets no location report from start().
        activity = Robolectric.buildActivity(JaldevelActivity.class).setup().get();
        idle();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Sorry there is currently no suitable survey"));
        assertTrue(activity.isFinishing());
    }
}
