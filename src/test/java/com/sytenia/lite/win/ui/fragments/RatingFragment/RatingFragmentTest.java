/*
 * Tests the rating block on the game detail screen, the full rating list and the rating screen,
 * with ratings and rater names kept in Firebase. openDetail builds the detail screen for one game
 * id and one related game. rateAs writes a rater's name and rating. names lays a list out and
 * gathers the names it shows. review fills in and submits the rating screen. Each test uses a
 * fresh game id so that ratings from other tests do not count.
 */
package com.sytenia.lite.win.ui.fragments.RatingFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.FirebaseDatabase;
import com.squareup.picasso.PicassoProvider;
import com.sytenia.lite.win.R;
import com.sytenia.lite.win.TestSupport;
import com.sytenia.lite.win.entities.AllGamesEntry;
import com.sytenia.lite.win.entities.GameRatingEntry;
import com.sytenia.lite.win.ui.activities.AllRatingActivity.AllRatingActivity;
import com.sytenia.lite.win.ui.activities.ItemDetailActivity;
import com.sytenia.lite.win.ui.dialogs.RatingDialog;
import com.sytenia.lite.win.viewmodels.RatingViewModel;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RatingFragmentTest {

    /** Android installs Picasso's provider from the manifest at start; Robolectric does not. */
    @Before
    public void installPicasso() {
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    private static ItemDetailActivity openDetail(String gameId) {
        ArrayList<AllGamesEntry> games = new ArrayList<>();
        // This single entry is the related game that the detail screen lists and the first test
        // opens.
        games.add(new AllGamesEntry(1, 902, 2, "Puzzle", "https://games-host.example/img/a.png", "Tile Twist",
                "https://games-host.example/play/a.html", "portrait", 10, 60));
        // The extras mirror what a games list sends; gameId picks whose ratings load.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ItemDetailActivity.class)
                .putExtra("fragment", "game").putExtra("gameId", gameId).putExtra("gameName", "Block Stack")
                .putExtra("catId", 1L).putExtra("gameRelease", "1").putExtra("gamePoints", "25")
                .putExtra("game_adFrequency", "60").putExtra("gameDesc", "Stack blocks.")
                .putExtra("gameUrl", "https://games-host.example/play/block-stack.html")
                .putExtra("allGamesEntries", games);
        // setup runs the activity up to resumed, and idle then lets the loads it posted finish.
        ItemDetailActivity activity = Robolectric.buildActivity(ItemDetailActivity.class, intent).setup().get();
        TestSupport.idle();
        return activity;
    }

    private static void rateAs(String uid, String name, float stars, long time, String gameId) {
        // The lists show the name read from users/uid/name, so changing it for a uid changes the
        // name shown.
        FirebaseDatabase.getInstance().getReference("users").child(uid).child("name").setValue(name);
        GameRatingEntry entry = new GameRatingEntry("Fun", stars, uid, gameId);
        // The time sets the order, with the newest ratings first in the detail block.
        entry.setTime(time);
        new RatingViewModel().setRating(entry, gameId);
    }

    private static Set<String> names(Activity activity, int listId) {
        RecyclerView list = activity.findViewById(listId);
        // Measuring and then laying out in a fixed box makes the list create and bind its rows
        // without a window, so getChildCount counts them.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 3000);
        // A set, so the checks ignore the order of the rows.
        Set<String> names = new HashSet<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.item_rating_name)).getText().toString());
        }
        return names;
    }

    @Test
    public void ratingAGameUpdatesTheBlockAndTheFullList() {
        // A nanoTime game id keeps ratings from other tests out.
        String gameId = "r" + System.nanoTime();
        rateAs("u-asha-" + gameId, "Asha", 4, 1000L, gameId);
        rateAs("u-ravi-" + gameId, "Ravi", 3, 2000L, gameId);
        TestSupport.signedInUser("Me", 10);
        ItemDetailActivity detail = openDetail(gameId);
        // (4 + 3) / 2 = 3.5.
        assertEquals("3.5", ((TextView) detail.findViewById(R.id.rating_rating_tv)).getText().toString());

        detail.findViewById(R.id.bt_add_rating).performClick();
        Intent rate = shadowOf(detail).getNextStartedActivity();
        assertEquals(RatingDialog.class.getName(), rate.getComponent().getClassName());
        RatingDialog dialog = Robolectric.buildActivity(RatingDialog.class, rate).setup().get();
        ((RatingBar) dialog.findViewById(R.id.rating_ratingbar)).setRating(5);
        ((EditText) dialog.findViewById(R.id.rating_edit_text)).setText("Great");
        dialog.findViewById(R.id.rating_submit).performClick();
        TestSupport.idle();
        // Submitting closes the rating screen.
        assertTrue(dialog.isFinishing());

        // (4 + 3 + 5) / 3, with the newest two ratings listed
        assertEquals("4.0", ((TextView) detail.findViewById(R.id.rating_rating_tv)).getText().toString());
        // The block lists two ratings, the new one at the current time and the one at 2000 ms; the
        // one at 1000 ms drops out.
        TestSupport.waitFor(() -> names(detail, R.id.rating_rv).equals(Set.of("Me", "Ravi")));

        detail.findViewById(R.id.bt_more_review).performClick();
        AllRatingActivity all = Robolectric.buildActivity(AllRatingActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        // The full list shows all three raters.
        TestSupport.waitFor(() -> names(all, R.id.all_rating_rv).equals(Set.of("Me", "Ravi", "Asha")));
        assertEquals("4.0", ((TextView) all.findViewById(R.id.all_rating_rating_tv)).getText().toString());
        // A time just past now makes this the newest rating.
        rateAs("u-zed-" + gameId, "Zed", 1, System.currentTimeMillis() + 1, gameId);
        TestSupport.waitFor(() -> names(all, R.id.all_rating_rv).equals(Set.of("Zed", "Me", "Ravi", "Asha")));
        // (4 + 3 + 5 + 1) / 4 = 3.25, shown with one decimal as 3.3.
        assertEquals("3.3", ((TextView) all.findViewById(R.id.all_rating_rating_tv)).getText().toString());
        rateAs("u-zed-" + gameId, "Zoe", 2, System.currentTimeMillis() + 2, gameId); // renamed, rates again
        // The same uid replaces its earlier entry rather than adding a fifth, and the new name
        // shows in its place.
        TestSupport.waitFor(() -> names(all, R.id.all_rating_rv).equals(Set.of("Zoe", "Me", "Ravi", "Asha")));

        // a related game opens its own detail, with its rating block
        RecyclerView related = detail.findViewById(R.id.related_rv);
        related.measure(0, 0);
        // A 300-high box is enough to lay out the single related card.
        related.layout(0, 0, 1000, 300);
        related.getChildAt(0).performClick();
        ItemDetailActivity next = Robolectric.buildActivity(ItemDetailActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        TestSupport.idle();
        // The related game has no ratings, and the block's text starts with two spaces.
        assertEquals("  No Rating", ((TextView) next.findViewById(R.id.rating_rating_tv)).getText().toString());
    }

    @Test
    public void aGameWithoutRatingsSaysSo() {
        TestSupport.signedInUser("Me", 10);
        ItemDetailActivity detail = openDetail("r" + System.nanoTime());
        assertEquals("  No Rating", ((TextView) detail.findViewById(R.id.rating_rating_tv)).getText().toString());
        detail.findViewById(R.id.bt_more_review).performClick();
        AllRatingActivity all = Robolectric.buildActivity(AllRatingActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        TestSupport.idle();
        // The full list's text for no ratings has no leading spaces.
        assertEquals("No Rating", ((TextView) all.findViewById(R.id.all_rating_rating_tv)).getText().toString());
    }

    private static void review(ItemDetailActivity detail, float stars, String text) {
        detail.findViewById(R.id.bt_add_rating).performClick();
        RatingDialog dialog = Robolectric.buildActivity(RatingDialog.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        ((RatingBar) dialog.findViewById(R.id.rating_ratingbar)).setRating(stars);
        ((EditText) dialog.findViewById(R.id.rating_edit_text)).setText(text);
        dialog.findViewById(R.id.rating_submit).performClick();
        TestSupport.idle();
    }

    private static String firstReview(ItemDetailActivity detail) {
        // Called only for its measure and layout, so the rows exist before the first one is read.
        names(detail, R.id.rating_rv);
        RecyclerView list = detail.findViewById(R.id.rating_rv);
        return ((TextView) list.getChildAt(0).findViewById(R.id.item_rating_review2)).getText().toString();
    }

    @Test
    public void anEditedReviewReplacesTheShownOne() {
        TestSupport.signedInUser("Me", 10);
        ItemDetailActivity detail = openDetail("r" + System.nanoTime());
        review(detail, 5, "Great");
        TestSupport.waitFor(() -> names(detail, R.id.rating_rv).contains("Me"));
        assertEquals("Great", firstReview(detail));
        review(detail, 2, "Too hard");
        TestSupport.waitFor(() -> "Too hard".equals(firstReview(detail)));
        // findViewById returns the first bar in the list, which shows the edited 2 stars.
        assertEquals(2, ((RatingBar) detail.findViewById(R.id.rating_rv).findViewById(R.id.item_rating_ratingBar)).getRating(), 0);
    }

    @Test
    public void aRelatedGameTappedWhileItsListUpdatesOpensNothing() {
        TestSupport.signedInUser("Me", 10);
        ItemDetailActivity detail = openDetail("r" + System.nanoTime());
        RecyclerView related = detail.findViewById(R.id.related_rv);
        related.measure(0, 0);
        related.layout(0, 0, 1000, 300);
        // After notifyDataSetChanged and before the next layout, RecyclerView reports no adapter
        // position for its rows; the tap checks that nothing starts in that window.
        related.getAdapter().notifyDataSetChanged();
        related.getChildAt(0).performClick();
        assertNull(shadowOf(detail).getNextStartedActivity());
    }
}
