/*
 * Opens search from the games home, waits for every game from the back end to be listed, narrows
 * the list by typed text, opens the match's detail screen, and checks that text matching nothing
 * shows the no-results view.
 */
package com.sytenia.lite.win.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sytenia.lite.win.R;
import com.sytenia.lite.win.TestSupport;
import com.sytenia.lite.win.ui.activities.ItemDetailActivity;
import com.sytenia.lite.win.ui.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchFragmentTest {

    @Test
    public void searchFromTheGamesHomeFiltersTheBackEndsGamesAndOpensOne() {
        TestSupport.backend();
        TestSupport.signedInUser("Seeker", 100);
        // null picks no tab, so the main screen opens on the games home where the search button
        // sits.
        MainActivity activity = TestSupport.startMain(null);

        activity.findViewById(R.id.searchGames).performClick();
        TestSupport.idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof SearchFragment);
        RecyclerView results = activity.findViewById(R.id.searchRv);
        // With no text typed, all 7 games from the back end are listed.
        TestSupport.waitFor(() -> results.getAdapter().getItemCount() == 7);

        TextView search = activity.findViewById(R.id.searchTV);
        // Upper-case BRICK still finds Brick Breaker, so matching ignores case.
        search.setText("BRICK");
        TestSupport.waitFor(() -> results.getAdapter().getItemCount() == 1);
        // The no-results view stays hidden while a game matches.
        assertEquals(View.GONE, activity.findViewById(R.id.no_results_found).getVisibility());
        results.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(ItemDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("104", detail.getStringExtra("gameId"));
        assertEquals("Brick Breaker", detail.getStringExtra("gameName"));
        // The release goes to the detail screen as the string "1".
        assertEquals("1", detail.getStringExtra("gameRelease"));

        search.setText("no such game");
        TestSupport.idle();
        // A query that matches nothing shows the no-results view.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_results_found).getVisibility());
    }
}
