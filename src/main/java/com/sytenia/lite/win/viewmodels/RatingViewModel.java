package com.sytenia.lite.win.viewmodels;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModel;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.sytenia.lite.win.FirebaseQueryLiveData;
import com.sytenia.lite.win.entities.GameRatingEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * Ratings at ratings/&lt;gameId&gt;/&lt;userId&gt;: one per user and game, so rating again replaces
 * the earlier one.
 */
public class RatingViewModel extends ViewModel {

    private final DatabaseReference ratingsRef = FirebaseDatabase.getInstance().getReference("ratings");

    public void setRating(GameRatingEntry gameRatingEntry, String gameId) {
        ratingsRef.child(gameId).child(gameRatingEntry.getUserId()).setValue(gameRatingEntry);
    }

    /**
     * Every rating of the game, in no particular order; an empty list when there is none.
     */
    public LiveData<List<GameRatingEntry>> getRatingList(String gameId) {
        FirebaseQueryLiveData liveData = new FirebaseQueryLiveData(ratingsRef.child(gameId));
        return Transformations.map(liveData, snapshot -> {
            List<GameRatingEntry> ratings = new ArrayList<>();
            for (DataSnapshot child : snapshot.getChildren()) {
                ratings.add(child.getValue(GameRatingEntry.class));
            }
            return ratings;
        });
    }

    public LiveData<List<GameRatingEntry>> getAllRatingList(String gameId) {
        return getRatingList(gameId);
    }
}
