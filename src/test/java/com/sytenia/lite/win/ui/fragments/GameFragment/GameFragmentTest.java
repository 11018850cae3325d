/*
 * Exercises the games home through Robolectric. openHome starts a signed-in main screen and waits
 * for games, serve writes remote-config JSON to a temp file named by a system property, and bind
 * drives an adapter as scrolling would. The tests check the ad row, the banner tiles and sponsor,
 * the detail intent a card opens, and the coin reward for a sponsored game kept open. They also
 * check that sponsor data that is empty, malformed or slow does not spoil other cards. The
 * property is read at start, so serve must run before openHome.
 */
package com.sytenia.lite.win.ui.fragments.GameFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.NativeAdLayout;
import com.squareup.picasso.PicassoProvider;
import com.sytenia.lite.win.R;
import com.sytenia.lite.win.TestSupport;
import com.sytenia.lite.win.ui.activities.ItemDetailActivity;
import com.sytenia.lite.win.ui.activities.MainActivity;
import com.sytenia.lite.win.viewmodels.UserViewModel;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GameFragmentTest {

    /**
     * Clears the remote-config path after each test, so values served by one test do not reach
     * another test's home screen.
     */
    @After
    public void serverValues() {
        System.clearProperty("firebase.remoteConfig");
    }

    /** Signs a player in and opens the main screen, whose first tab is the games home; waits for the games. */
    static ActivityController<MainActivity> openHome(long coins) {
        // The back end is prepared before the activity is built, because the games list loads from
        // it on start.
        TestSupport.backend();
        // Registers Picasso's content provider by hand before any card asks for a picture.
        Robolectric.setupContentProvider(PicassoProvider.class);
        TestSupport.signedInUser("Gamer", coins);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        RecyclerView games = controller.get().findViewById(R.id.subject_rv);
        // Returns only after the list has an adapter with at least one item, since the tests then
        // index cards by position.
        TestSupport.waitFor(() -> games.getAdapter() != null && games.getAdapter().getItemCount() > 0);
        return controller;
    }

    private static String cardText(RecyclerView games, int position, int id) {
        // findViewHolderForAdapterPosition returns null for a position that is not laid out, so
        // callers pass only positions already on screen.
        return ((TextView) games.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    private static void tap(RecyclerView list, int position) {
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        TestSupport.idle();
    }

    @Test
    public void homeShowsGamesWithAdRowsTilesAndSponsorAndOpensTheTappedGame() throws Exception {
        File config = File.createTempFile("remote_config", ".json");
        // Single quotes become double quotes to form the JSON; the three banners are one that
        // opens a game, one with a web link and one whose link nothing opens.
        Files.writeString(config.toPath(), ("{'showBanner': true, 'bannerNewData': ["
                + "{'id': 2, 'url': '', 'text': 'Play and Earn', 'image': '',"
                + " 'gameData': {'Game_ID': 104, 'Release': 1, 'Game_Name': 'Brick Breaker'}},"
                + "{'id': 3, 'url': 'https://links.example/quiz', 'text': 'Quiz', 'image': '', 'gameData': {}},"
                + "{'id': 4, 'url': 'nothing:opens', 'text': 'Survey', 'image': '', 'gameData': {}}]}")
                .replace('\'', '"'));
        // Points the remote config at the file; this must happen before openHome starts the
        // activity.
        System.setProperty("firebase.remoteConfig", config.getPath());
        MainActivity activity = openHome(100).get();

        RecyclerView games = activity.findViewById(R.id.subject_rv);
        assertEquals(1 + 7, games.getAdapter().getItemCount()); // one ad row, then the 7 released games
        // Position 0 is the ad row, laid out as a native ad layout.
        assertTrue(games.findViewHolderForAdapterPosition(0).itemView instanceof NativeAdLayout);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.itemDetailSponsors).getVisibility());

        RecyclerView tiles = activity.findViewById(R.id.pagerGameFragment);
        assertEquals(View.VISIBLE, tiles.getVisibility());
        // One tile for each of the three banner entries.
        assertEquals(3, tiles.getAdapter().getItemCount());
        View tile = tiles.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Play and Earn", ((TextView) tile.findViewById(R.id.txtBanner)).getText().toString());
        tile.findViewById(R.id.bannerContainer).performClick();
        Intent fromTile = shadowOf(activity).getNextStartedActivity();
        assertEquals(ItemDetailActivity.class.getName(), fromTile.getComponent().getClassName());
        // The banner's gameData becomes the detail extras, with Game_ID 104 passed as the string
        // "104".
        assertEquals("104", fromTile.getStringExtra("gameId"));
        // a link that no app opens leaves the home as it is
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // The third tile may not be laid out, so a new holder is created and bound to position 2
        // by hand.
        RecyclerView.ViewHolder survey = bind(tiles, tiles.getAdapter(), null, 2);
        survey.itemView.findViewById(R.id.bannerContainer).performClick();
        // Turns resolution checks off again, so later starts are just recorded.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);

        // newest first: 107 (the sponsor slot), then 106, whose card fills in once its served picture has loaded
        TestSupport.waitFor(() -> "Color Link".equals(cardText(games, 2, R.id.subject_text)));
        assertEquals("75 Players", cardText(games, 2, R.id.player_count));
        assertNotNull(((ImageView) games.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.subject_image)).getDrawable());
        tap(games, 2);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(ItemDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("106", detail.getStringExtra("gameId"));
        assertEquals("Color Link", detail.getStringExtra("gameName"));
        assertEquals("3", detail.getStringExtra("gameRelease"));
        // The whole games list goes to the detail screen as one serializable extra.
        assertNotNull(detail.getSerializableExtra("allGamesEntries"));
    }

    @Test
    public void sponsoredGameKeptOpenCreditsCoinsAndAQuickReturnDoesNot() {
        ActivityController<MainActivity> controller = openHome(100);
        MainActivity activity = controller.get();
        // Coins are read back under the id that the sign-in set.
        String uid = UserViewModel.getUserId();
        RecyclerView games = activity.findViewById(R.id.subject_rv);

        // a quick return: the "Oops" dialog and no coins
        tap(games, 1);
        Intent tab = shadowOf(activity).getNextStartedActivity();
        // Position 1, the sponsor slot, starts a view intent rather than the detail screen.
        assertEquals(Intent.ACTION_VIEW, tab.getAction());
        // Pause and stop mirror leaving the app for the opened page; the looper clock then runs 10
        // s before the result arrives and the screen returns.
        controller.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // Delivers the started intent's result with code 0, as a return from the page would.
        shadowOf(activity).receiveResult(tab, 0, null);
        controller.restart().resume();
        TestSupport.idle();
        Dialog oops = ShadowDialog.getLatestDialog();
        assertEquals("Oops!!", ((TextView) oops.findViewById(R.id.title)).getText().toString());
        oops.findViewById(R.id.positiveBtn).performClick();
        // The balance stays at the starting 100.
        assertEquals(100, TestSupport.coins(uid));

        // kept open past 50 s: 30 coins, a toast and a notification
        tap(games, 1);
        tab = shadowOf(activity).getNextStartedActivity();
        controller.pause().stop();
        // 51 s is past the limit, so the balance becomes 100 + 30 = 130.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(51));
        shadowOf(activity).receiveResult(tab, 0, null);
        controller.restart().resume();
        TestSupport.idle();
        assertEquals(130, TestSupport.coins(uid));
        assertEquals("30 coins added successfully to your wallet", ShadowToast.getTextOfLatestToast());
        NotificationManager notifications = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        // The first posted notification carries the same text as the toast.
        assertEquals("30 coins added successfully to your wallet", shadowOf(notifications).getAllNotifications().get(0)
                .extras.getCharSequence(android.app.Notification.EXTRA_TEXT).toString());
    }

    /** Serves these remote-config values (single quotes for double) to the next start of the home screen. */
    private static void serve(String json) throws Exception {
        File config = File.createTempFile("remote_config", ".json");
        Files.writeString(config.toPath(), json.replace('\'', '"'));
        // Read at the next openHome and cleared by serverValues after the test.
        System.setProperty("firebase.remoteConfig", config.getPath());
    }

    /** The home's own list adapter (shown until the ad rows are ready), then the one on screen. */
    private static RecyclerView.Adapter[] adapters(MainActivity activity, RecyclerView games) {
        // Reads the fragment's allGamesAdapter field directly, which the shared package allows.
        GameFragment home = (GameFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
        // Index 0 is the fragment's own adapter and index 1 the one on screen; the tests repeat
        // each check on both.
        return new RecyclerView.Adapter[] {home.allGamesAdapter, games.getAdapter()};
    }

    /** Binds the card (a new one of the list when null) to each position in turn, as scrolling does. */
    private static RecyclerView.ViewHolder bind(RecyclerView games, RecyclerView.Adapter adapter,
                                                RecyclerView.ViewHolder card, int... positions) {
        // A new holder uses view type 0; passing a card reuses it, as recycling does.
        RecyclerView.ViewHolder holder = card != null ? card : adapter.createViewHolder(games, 0);
        for (int position : positions) {
            // One holder bound to several positions in turn ends up showing the last, while work
            // started by earlier binds may still be running.
            adapter.bindViewHolder(holder, position);
        }
        return holder;
    }

    private static boolean showsColorLink(RecyclerView.ViewHolder card) {
        return "Color Link".equals(((TextView) card.itemView.findViewById(R.id.subject_text)).getText().toString());
    }

    @Test
    public void gamesShowWhenTheSponsorListIsEmptyOrMalformed() throws Exception {
        // An empty array, then a string where a list belongs; each case starts its own home
        // screen.
        for (String sponsors : new String[] {"[]", "'no list'"}) {
            serve("{'nativeGameSponsors': " + sponsors + "}");
            MainActivity activity = openHome(100).get();
            RecyclerView games = activity.findViewById(R.id.subject_rv);
            RecyclerView.Adapter[] adapters = adapters(activity, games);
            for (int i = 0; i < 2; i++) {
                // With the own adapter the sponsor slot is 0 and Color Link 1; with the on-screen
                // one the ad row shifts them to 1 and 2.
                RecyclerView.ViewHolder card = bind(games, adapters[i], null, i, 1 + i); // the sponsor slot, then Color Link
                // The card must end up on Color Link even though it was first bound to a sponsor
                // slot with no usable sponsor.
                TestSupport.waitFor(() -> showsColorLink(card));
            }
        }
    }

    @Test
    public void aReboundCardShowsOnlyItsNewGame() throws Exception {
        // One sponsor whose picture URL never loads, so the slot stays in its loading state.
        serve("{'nativeGameSponsors': [{'gameName': 'Far', 'gameImage': 'https://games-host.example/img/none.png', 'gameUrl': ''}]}");
        MainActivity activity = openHome(100).get();
        RecyclerView games = activity.findViewById(R.id.subject_rv);
        RecyclerView.Adapter[] adapters = adapters(activity, games);
        for (int i = 0; i < 2; i++) {
            int colorLink = 1 + i, sponsorSlot = i; // the slot's picture never arrives
            RecyclerView.ViewHolder card = bind(games, adapters[i], null, colorLink);
            TestSupport.waitFor(() -> showsColorLink(card));
            bind(games, adapters[i], card, sponsorSlot);
            // The slot shows its progress bar while its picture is pending.
            assertEquals(View.VISIBLE, card.itemView.findViewById(R.id.progressBar).getVisibility());
            bind(games, adapters[i], card, colorLink);
            // Rebinding to Color Link sets the label visible again, so the slot's state does not
            // carry over.
            assertEquals(View.VISIBLE, card.itemView.findViewById(R.id.img_label).getVisibility());

            // moved on before Color Link's picture is in: its late picture must not uncover the slot
            bind(games, adapters[i], card, sponsorSlot);
            // A second card loads Color Link, so the wait tells when its picture request has
            // finished.
            RecyclerView.ViewHolder later = bind(games, adapters[i], null, colorLink);
            TestSupport.waitFor(() -> showsColorLink(later));
            // A real sleep, then idle, gives a late callback for the first card time to run before
            // the check.
            SystemClock.sleep(300);
            TestSupport.idle();
            // The first card was last bound to the slot and must still show the progress bar.
            assertEquals(View.VISIBLE, card.itemView.findViewById(R.id.progressBar).getVisibility());
        }
    }
}
