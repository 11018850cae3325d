/*
 * Exercises the intro screen that the launcher opens. The first test lets the backend settle and
 * walks the decor view to print its visible text. It then renders the same view into a PNG at the
 * fixed 360x640 dp, mdpi size set on the class, and checks the headline and the Next label. The
 * second test clears the stored preferences, pages through the intro to MainActivity, and checks
 * that a second launch goes straight to MainActivity.
 */
package com.sytenia.lite.win.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.sytenia.lite.win.R;
import com.sytenia.lite.win.TestSupport;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The app's start (README: mvn -q test -Dtest=StartTest): the launcher screen, printed and drawn to a PNG. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class StartTest {

    @Test
    public void launcherShowsTheIntroAndPrintsIt() throws IOException {
        TestSupport.backend();
        IntroActivity activity = Robolectric.buildActivity(IntroActivity.class).setup().get();
        TestSupport.idle();
        View root = activity.getWindow().getDecorView();

        StringBuilder screen = new StringBuilder();
        describe(root, screen);
        System.out.println("== " + activity.getClass().getSimpleName() + " ==\n" + screen);
        // The directory comes from the screenshot.dir system property and defaults to
        // target/screenshots. The mkdirs call on the next line is needed because FileOutputStream
        // fails when the parent directory does not exist.
        File png = new File(System.getProperty("screenshot.dir", "target/screenshots"), "start.png");
        png.getParentFile().mkdirs();
        // The bitmap takes the decor view's laid-out size; real pixels are drawn because the class
        // runs in NATIVE graphics mode.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png.getAbsolutePath());

        assertTrue(screen.toString().contains("Play games, make rewards"));
        assertEquals("Next", ((Button) activity.findViewById(R.id.btn_next)).getText().toString());
    }

    @Test
    public void nextSkipAndGetStartedLeadToMainAndAReturningUserSkipsTheIntro() {
        // Clearing myPrefs with a synchronous commit() makes this launch a first run, so the intro
        // is shown rather than skipped.
        RuntimeEnvironment.getApplication().getSharedPreferences("myPrefs", Context.MODE_PRIVATE).edit().clear().commit();
        IntroActivity activity = Robolectric.buildActivity(IntroActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.screen_viewpager);
        Button next = activity.findViewById(R.id.btn_next);

        next.performClick();
        // Next moves one page forward, from index 0 to 1.
        assertEquals(1, pager.getCurrentItem());
        activity.findViewById(R.id.tv_skip).performClick();
        TestSupport.idle();
        // Skip jumps to page index 2, where the Next button's label becomes Get Started.
        assertEquals(2, pager.getCurrentItem());
        assertEquals("Get Started", next.getText().toString());
        next.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        // Get Started both opens MainActivity and finishes the intro.
        assertTrue(activity.isFinishing());

        // The preferences are not cleared again here, so this fresh launch is expected to start
        // MainActivity immediately instead of showing the intro.
        IntroActivity again = Robolectric.buildActivity(IntroActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Appends the text of every shown TextView under view, depth first in child order, one per
     * line, and prefixes buttons with [button]. A view that is not VISIBLE or has no on-screen
     * rectangle is skipped together with its whole subtree, so text that is laid out but clipped
     * off screen is left out.
     */
    private static void describe(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        // Empty TextViews are skipped so blank labels add no lines.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(view instanceof Button ? "[button] " : "").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                describe(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
