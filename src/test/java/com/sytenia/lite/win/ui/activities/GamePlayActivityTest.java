/*
 * Robolectric tests of the web game screen, plus helpers that the second game screen's test
 * reuses. gameIntent builds the launch intent. playAndExit finishes the page load, pauses and
 * resumes the screen, runs the clock past the reward time and exits through the dialog, expecting
 * 50 coins to be credited. leaveEarly drags the timer and exits before any reward. Each test first
 * signs in a user with a known coin count, then compares the stored coins after the run.
 */
package com.sytenia.lite.win.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.aniket.mutativefloatingactionbutton.MutativeFab;
import com.squareup.picasso.PicassoProvider;
import com.sytenia.lite.win.R;
import com.sytenia.lite.win.TestSupport;
import com.sytenia.lite.win.viewmodels.UserViewModel;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GamePlayActivityTest {

    /** Android installs Picasso's provider from the manifest at start; Robolectric does not. */
    @Before
    public void installPicasso() {
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    /**
     * This is the URL the screen must load; the helpers also pass it to onPageFinished to act out
     * the load completing.
     */
    static final String GAME_URL = "https://games-host.example/play/block-stack.html";

    /** The intent ItemDetailActivity's openGamePlayActivity builds for game 101. */
    static Intent gameIntent(Class<? extends Activity> screen, String url) {
        // Every extra is put as a String, the numeric ones included, and both game screens are
        // started with this same set.
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("gameId", "101")
                .putExtra("gameUrl", url).putExtra("gameOrientation", "portrait").putExtra("gamePoints", "25")
                .putExtra("gameRelease", "2").putExtra("gameName", "Block Stack").putExtra("game_adFrequency", "60");
    }

    /** Plays the loaded game past the 40 s reward point, then leaves through the exit dialog. */
    static void playAndExit(ActivityController<? extends Activity> controller, String uid) {
        Activity activity = controller.get();
        WebView webView = activity.findViewById(R.id.a_web_viewer_wv);
        assertEquals(GAME_URL, shadowOf(webView).getLastLoadedUrl());
        // Robolectric's WebView never loads pages, so the test calls the client's onPageFinished
        // itself; that hides the progress bar and shows the timer as "mm m ss s".
        shadowOf(webView).getWebViewClient().onPageFinished(webView, GAME_URL);
        TestSupport.idle();
        assertEquals(View.GONE, activity.findViewById(R.id.progressBar).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.txtTap).getVisibility());
        MutativeFab timer = activity.findViewById(R.id.timer);
        assertTrue(timer.getFabTextString(), timer.getFabTextString().matches("\\d\\d m \\d\\d s"));

        controller.pause();
        assertTrue(shadowOf(webView).wasOnPauseCalled());
        controller.resume();
        assertTrue(shadowOf(webView).wasOnResumeCalled());

        // Running 41 s of looper time passes the 40 s reward point, so the exit dialog reports 50
        // points.
        ShadowLooper.idleMainLooper(41, java.util.concurrent.TimeUnit.SECONDS);
        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("You have earned 50 points till now",
                ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        dialog.findViewById(R.id.negativeBtn).performClick();
        TestSupport.idle();

        // The users are created with 100 coins, so 150 shows the 50 earned points were added
        // exactly once.
        assertEquals(150, TestSupport.coins(uid));
        assertEquals("50 coins added successfully to your wallet", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    /**
     * On a created screen the page finishes before the remote config arrives, the timer is dragged, and the player
     * leaves before the reward; the screen is then destroyed and the reward time passes.
     */
    static void leaveEarly(ActivityController<? extends Activity> controller) {
        Activity activity = controller.get();
        WebView webView = activity.findViewById(R.id.a_web_viewer_wv);
        shadowOf(webView).getWebViewClient().onPageFinished(webView, GAME_URL);
        // The rest of the lifecycle runs only after onPageFinished, so the page completes before
        // the screen's later setup has run.
        controller.start().postCreate(null).resume().visible();
        TestSupport.idle();
        MutativeFab timer = activity.findViewById(R.id.timer);
        assertTrue(timer.getFabTextString(), timer.getFabTextString().matches("\\d\\d m \\d\\d s"));
        float x = timer.getX();
        // Down at (50,50), then move and up at (150,350), is a 100 px drag to the right, so the
        // timer's x must grow by exactly 100.
        touch(timer, MotionEvent.ACTION_DOWN, 50, 50);
        touch(timer, MotionEvent.ACTION_MOVE, 150, 350);
        touch(timer, MotionEvent.ACTION_UP, 150, 350);
        assertEquals(x + 100, timer.getX(), 0);
        assertEquals(View.VISIBLE, timer.getFabTextVisibility()); // a drag is no tap

        // Leaving at once, before any looper time passes, reports 0 points.
        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("You have earned 0 points till now",
                ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        dialog.findViewById(R.id.negativeBtn).performClick();
        TestSupport.idle();
        assertTrue(activity.isFinishing());
        // Destroying the screen and then running 41 s checks that the reward timer does nothing
        // once the screen is gone.
        controller.pause().stop().destroy();
        ShadowLooper.idleMainLooper(41, java.util.concurrent.TimeUnit.SECONDS);
    }

    /** A touch at a point of the screen, in the view's own coordinates as its parent hands it on. */
    private static void touch(View view, int action, float x, float y) {
        // The point starts in the parent's coordinates; offsetting it by the view's position makes
        // it view-local, as ViewGroup dispatch would.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        event.offsetLocation(-view.getX(), -view.getY());
        view.dispatchTouchEvent(event);
    }

    @Test
    public void playingPastTheRewardCreditsItsCoins() {
        TestSupport.signedInUser("Gamer", 100);
        String uid = UserViewModel.getUserId();
        ActivityController<GamePlayActivity> controller =
                Robolectric.buildActivity(GamePlayActivity.class, gameIntent(GamePlayActivity.class, GAME_URL)).setup();
        TestSupport.idle();

        WebView webView = controller.get().findViewById(R.id.a_web_viewer_wv);
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // A request for the ad script is answered by the client itself with a non-null response,
        // while the game URL is left to load normally (null).
        assertNotNull(client.shouldInterceptRequest(webView, "https://securepubads.g.doubleclick.net/tag/js/gpt.js"));
        assertNull(client.shouldInterceptRequest(webView, GAME_URL));

        playAndExit(controller, uid);
    }

    @Test
    public void leavingEarlyCreditsNothingAndABadUrlCloses() {
        TestSupport.signedInUser("Early", 70);
        String uid = UserViewModel.getUserId();
        // Only create() is called here, because leaveEarly runs start, postCreate, resume and
        // visible itself after finishing the page load.
        ActivityController<GamePlayActivity> controller =
                Robolectric.buildActivity(GamePlayActivity.class, gameIntent(GamePlayActivity.class, GAME_URL)).create();
        leaveEarly(controller);
        // The user started with 70 coins, so an unchanged 70 shows that nothing was credited.
        assertEquals(70, TestSupport.coins(uid));
        assertEquals(0, controller.get().finalGamePoints); // no rewarded ad after the screen is gone

        // An unparseable game URL makes the screen finish during setup.
        GamePlayActivity bad = Robolectric.buildActivity(GamePlayActivity.class,
                gameIntent(GamePlayActivity.class, "not a url")).setup().get();
        assertTrue(bad.isFinishing());
    }
}
