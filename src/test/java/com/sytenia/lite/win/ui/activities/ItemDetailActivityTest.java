/*
 * Robolectric tests for the detail screen, for both a game and a contest. Each game intent is
 * built from a games list parsed fresh from a JSON resource before every test, so every test
 * starts from the same data and the same TestSupport backend. The tests check the shown details,
 * the share intent, the play path (a "Please Note" confirmation, then the game screen or a browser
 * tab), coins that depend on how long the browser tab was away, a hidden sponsor strip and contest
 * registration. Remote-config overrides go through a system property that the @After method
 * clears, so they never carry into later tests.
 */
package com.sytenia.lite.win.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.FirebaseDatabase;
import com.squareup.picasso.PicassoProvider;
import com.sytenia.lite.win.R;
import com.sytenia.lite.win.TestSupport;
import com.sytenia.lite.win.entities.AllGamesEntry;
import com.sytenia.lite.win.entities.ContestEntry;
import com.sytenia.lite.win.entities.PlayersRegistered;
import com.sytenia.lite.win.entities.Prizes;
import com.sytenia.lite.win.util.DataUtils;
import com.sytenia.lite.win.viewmodels.ContestViewModel;
import com.sytenia.lite.win.viewmodels.UserViewModel;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ItemDetailActivityTest {

    /**
     * Read by detail(), which finds entries by game id and also passes the whole list on as the
     * "allGamesEntries" extra.
     */
    private ArrayList<AllGamesEntry> games;

    @Before
    public void setUp() throws Exception {
        // Runs first so that the parsing and every activity built later in the test work against
        // the TestSupport backend.
        TestSupport.backend();
        // Picasso's context comes from PicassoProvider, so the provider is created here before any
        // screen loads an image.
        Robolectric.setupContentProvider(PicassoProvider.class);
        // The whole resource is read at once and decoded as UTF-8 before DataUtils parses it into
        // the list.
        games = DataUtils.parseGames(new String(
                getClass().getResourceAsStream("/com/sytenia/backend/allgamesv2.json").readAllBytes(), "UTF-8"));
    }

    @After
    public void serverValues() {
        // Only anEmptySponsorListShowsNoSponsor sets this property here, but clearing it after
        // every test keeps its values out of the next one.
        System.clearProperty("firebase.remoteConfig");
    }

    /** The intent the games home sends for a tapped game. */
    private Intent detail(long gameId) {
        // findFirst().get() throws if the id is not in the resource, so a wrong id fails the test
        // here and not later inside the activity.
        AllGamesEntry entry = games.stream().filter(g -> g.getGame_ID() == gameId).findFirst().get();
        // The id, name, points, release and ad frequency go in as strings, while the image,
        // orientation, url, category and description go in as the entry's own values.
        return new Intent(RuntimeEnvironment.getApplication(), ItemDetailActivity.class)
                .putExtra("fragment", "game").putExtra("gameId", "" + entry.getGame_ID())
                .putExtra("gameName", "" + entry.getGame_Name()).putExtra("gameImage", entry.getGame_Image())
                .putExtra("gameOrientation", entry.getGame_Orientation()).putExtra("gameUrl", entry.getGame_Url())
                .putExtra("catId", entry.getCat_ID()).putExtra("categoryName", entry.getCategory_Name())
                .putExtra("gamePoints", String.valueOf(entry.getGame_Points_New()))
                .putExtra("gameDesc", entry.getGame_Description()).putExtra("gameRelease", String.valueOf(entry.getRelease()))
                .putExtra("allGamesEntries", games).putExtra("game_adFrequency", String.valueOf(entry.getGame_adFrequency()));
    }

    private static void pressPlay(ItemDetailActivity activity) {
        // The click opens a confirmation, which confirm() checks by title and accepts after the
        // main looper has run.
        activity.findViewById(R.id.play_btn).performClick();
        TestSupport.idle();
        confirm("Please Note");
    }

    private static void confirm(String title) {
        // This is the most recently shown dialog; if none has been shown the lookup of its title
        // fails at once.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(title, ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        // Accepting is followed by an idle so that whatever the positive button starts has run
        // before the caller asserts.
        dialog.findViewById(R.id.positiveBtn).performClick();
        TestSupport.idle();
    }

    @Test
    public void inAppGameShowsItsDetailsAndPlaysAfterAnAd() {
        TestSupport.signedInUser("Gamer", 100);
        // setup() takes the activity through create, start and resume, and the idle lets its
        // queued loads finish.
        ItemDetailActivity activity = Robolectric.buildActivity(ItemDetailActivity.class, detail(101)).setup().get();
        TestSupport.idle();

        assertEquals("Block Stack", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());
        assertEquals("Stack the falling blocks into full rows.", ((TextView) activity.findViewById(R.id.item_desc)).getText().toString());
        assertEquals("Puzzle", ((TextView) activity.findViewById(R.id.item_category)).getText().toString());
        RecyclerView related = activity.findViewById(R.id.related_rv);
        assertEquals(1, related.getAdapter().getItemCount()); // 106, the other released game of category 1
        activity.findViewById(R.id.iv_share).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text is only checked for the link it contains, not for its exact wording.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("https://links.example/play_app"));

        pressPlay(activity);
        // The confirmed play starts the in-app game screen with the entry's url, and the detail
        // screen finishes itself.
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(GamePlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("https://games-host.example/play/block-stack.html", play.getStringExtra("gameUrl"));
        assertTrue(activity.isFinishing());
        // A one-element array lets the observer lambda write the count; -1 shows that no value has
        // arrived yet.
        int[] plays = {-1};
        new UserViewModel().gameTotalPlayCount().observeForever(n -> plays[0] = n);
        TestSupport.idle();
        // One press of play leaves the user's total play count at 1.
        assertEquals(1, plays[0]);
    }

    @Test
    public void browserGameCreditsCoinsOnlyAfterTheSetTime() {
        TestSupport.signedInUser("Gamer", 100);
        String uid = UserViewModel.getUserId();
        // The controller is kept so that the test can move the activity through pause, stop,
        // restart and resume itself.
        ActivityController<ItemDetailActivity> controller = Robolectric.buildActivity(ItemDetailActivity.class, detail(104)).setup();
        ItemDetailActivity activity = controller.get();
        TestSupport.idle();

        // away from the screen for 41 s, then for 35 s, then back too soon from the game: "Oops" and no coins
        for (int away : new int[]{41, 35}) {
            // Leaving and coming back twice (41 s, then 35 s) before playing shows that time away
            // from the screen alone earns nothing.
            controller.pause().stop();
            // idleFor moves the main looper's clock forward by that many seconds while the
            // activity is stopped.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(away));
            controller.restart().resume();
        }
        pressPlay(activity);
        Intent tab = shadowOf(activity).getNextStartedActivity();
        // A browser game is opened as a view intent on the game's url, not through the in-app game
        // screen.
        assertEquals("https://games-host.example/play/brick-breaker.html", tab.getDataString());
        controller.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // The tab's result comes back with result code 0 and no data after only 10 s away, which
        // is too soon.
        shadowOf(activity).receiveResult(tab, 0, null);
        controller.restart().resume();
        TestSupport.idle();
        confirm("Oops!!");
        assertTrue(activity.isFinishing());
        // The wallet still holds the 100 coins the user started with.
        assertEquals(100, TestSupport.coins(uid));

        // played past 40 s: "Congrats", and its rewarded video adds 50 coins
        controller = Robolectric.buildActivity(ItemDetailActivity.class, detail(104)).setup();
        activity = controller.get();
        TestSupport.idle();
        pressPlay(activity);
        tab = shadowOf(activity).getNextStartedActivity();
        controller.pause().stop();
        // This time 41 s pass before the tab returns.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(41));
        shadowOf(activity).receiveResult(tab, 0, null);
        controller.restart().resume();
        TestSupport.idle();
        confirm("Congrats");
        // The second idle lets the work started by accepting "Congrats" finish before the wallet
        // and toast are checked.
        TestSupport.idle();
        // 100 starting coins plus the 50 reward gives 150.
        assertEquals(150, TestSupport.coins(uid));
        assertEquals("50 coins added successfully to your wallet", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anEmptySponsorListShowsNoSponsor() throws Exception {
        File config = File.createTempFile("remote_config", ".json");
        // The value of itemDetailSponsors is the text of an empty JSON array, quoted as a string,
        // not an array.
        Files.writeString(config.toPath(), "{\"itemDetailSponsors\": \"[]\"}");
        // The property points remote config at this file; the @After method clears it.
        System.setProperty("firebase.remoteConfig", config.getPath());
        TestSupport.signedInUser("Gamer", 100);
        ItemDetailActivity activity = Robolectric.buildActivity(ItemDetailActivity.class, detail(101)).setup().get();
        TestSupport.idle();
        // With no sponsors the whole strip is GONE, not just empty.
        assertEquals(View.GONE, activity.findViewById(R.id.itemDetailSponsors).getVisibility());
    }

    @Test
    public void contestShowsItsPrizesAndRegistersThePlayer() {
        TestSupport.signedInUser("Contender", 100);
        String uid = UserViewModel.getUserId();
        // The nanoTime suffix gives each run its own contest id, so registrations left in the
        // database by earlier runs cannot make the button start as REGISTERED.
        String contestId = "contest" + System.nanoTime();
        ContestEntry contest = new ContestEntry();
        contest.setName("Weekend Cup");
        // Times are in seconds: the contest starts an hour from now and ends two hours from now.
        long now = System.currentTimeMillis() / 1000;
        contest.setStartTime(now + 3600);
        contest.setEndTime(now + 7200);
        Prizes first = new Prizes();
        first.setStartRank(1);
        first.setEndRank(1);
        first.setPrizeAmount(500);
        Prizes rest = new Prizes();
        rest.setStartRank(2);
        rest.setEndRank(10);
        rest.setPrizeAmount(50);
        // Two prize bands: rank 1 wins 500, ranks 2 to 10 win 50 each.
        contest.setPrizes(new ArrayList<>(Arrays.asList(first, rest)));
        FirebaseDatabase.getInstance().getReference("contests").child(contestId).setValue(contest);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ItemDetailActivity.class)
                .putExtra("fragment", "contest").putExtra("contestId", contestId).putExtra("gameRelease", "0");

        ItemDetailActivity activity = Robolectric.buildActivity(ItemDetailActivity.class, intent).setup().get();
        TestSupport.idle();
        assertEquals("Weekend Cup", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());
        assertEquals(2, activity.getPrizes().size());
        // The prizes keep the stored order, so the rank-1 band of 500 comes first.
        assertEquals(500, activity.getPrizes().get(0).getPrizeAmount());
        assertEquals("REGISTER", ((TextView) activity.findViewById(R.id.play_btn_text)).getText().toString());
        activity.findViewById(R.id.play_btn).performClick();
        TestSupport.idle();
        // A holder array lets the observer lambda store the registration it receives.
        PlayersRegistered[] registered = {null};
        new ContestViewModel().getPlayerRegisteredUser(contestId, uid).observeForever(p -> registered[0] = p);
        TestSupport.idle();
        assertEquals(uid, registered[0].getId());

        // A second screen on the same intent reads the stored registration back and shows the
        // button as registered and disabled.
        ItemDetailActivity again = Robolectric.buildActivity(ItemDetailActivity.class, intent).setup().get();
        TestSupport.idle();
        assertEquals("REGISTERED", ((TextView) again.findViewById(R.id.play_btn_text)).getText().toString());
        assertFalse(again.findViewById(R.id.play_btn).isEnabled());
    }
}
