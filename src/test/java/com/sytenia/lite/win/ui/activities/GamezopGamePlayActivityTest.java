/*
 * Runs the same play-past-the-reward and leave-early scenarios as the web game screen's test,
 * against the second game activity. It reuses that test's intent builder and helpers, so both
 * screens must behave alike for the same intent.
 */
package com.sytenia.lite.win.ui.activities;

import static org.junit.Assert.assertEquals;

import com.squareup.picasso.PicassoProvider;
import com.sytenia.lite.win.TestSupport;
import com.sytenia.lite.win.viewmodels.UserViewModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class GamezopGamePlayActivityTest {

    /** Android installs Picasso's provider from the manifest at start; Robolectric does not. */
    @Before
    public void installPicasso() {
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    @Test
    public void playingPastTheRewardCreditsItsCoins() {
        // Both tests start the user at 100 coins, the base that playAndExit expects before it adds
        // 50.
        TestSupport.signedInUser("Zop", 100);
        ActivityController<GamezopGamePlayActivity> controller = Robolectric.buildActivity(GamezopGamePlayActivity.class,
                GamePlayActivityTest.gameIntent(GamezopGamePlayActivity.class, GamePlayActivityTest.GAME_URL)).setup();
        TestSupport.idle();

        GamePlayActivityTest.playAndExit(controller, UserViewModel.getUserId());
    }

    @Test
    public void leavingEarlyCreditsNothingAndLeavesNoAdBehind() {
        TestSupport.signedInUser("Zop", 100);
        // The activity is only created, since leaveEarly drives the rest of the lifecycle itself.
        ActivityController<GamezopGamePlayActivity> controller = Robolectric.buildActivity(GamezopGamePlayActivity.class,
                GamePlayActivityTest.gameIntent(GamezopGamePlayActivity.class, GamePlayActivityTest.GAME_URL)).create();

        GamePlayActivityTest.leaveEarly(controller);
        // The unchanged 100 coins confirm that leaving early credits nothing.
        assertEquals(100, TestSupport.coins(UserViewModel.getUserId()));
        // finalGamePoints stays 0, so the reward time passing after destroy neither pays out nor
        // leaves a rewarded ad pending.
        assertEquals(0, controller.get().finalGamePoints);
    }
}
