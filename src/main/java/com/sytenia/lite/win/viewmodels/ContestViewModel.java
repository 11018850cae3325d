/*
 * Reads and writes contest data in Firebase Realtime Database. The two getters wrap a query on a
 * fixed path in FirebaseQueryLiveData and map each snapshot to its entity, and addPlayerRegistered
 * writes the player record.
 */
package com.sytenia.lite.win.viewmodels;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModel;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.sytenia.lite.win.FirebaseQueryLiveData;
import com.sytenia.lite.win.entities.ContestEntry;
import com.sytenia.lite.win.entities.PlayersRegistered;

/**
 * Contests at contests/&lt;contestId&gt;, and their registered players at
 * contestPlayers/&lt;contestId&gt;/&lt;uid&gt;.
 */
public class ContestViewModel extends ViewModel {

    private final DatabaseReference contestsRef = FirebaseDatabase.getInstance().getReference("contests");
    private final DatabaseReference playersRef = FirebaseDatabase.getInstance().getReference("contestPlayers");

    public LiveData<ContestEntry> getContest(String contestId) {
        // Each call builds a new LiveData over the path, so repeated calls give separate streams.
        FirebaseQueryLiveData liveData = new FirebaseQueryLiveData(contestsRef.child(contestId));
        // getValue gives null when nothing is stored for this contest id.
        return Transformations.map(liveData, snapshot -> snapshot.getValue(ContestEntry.class));
    }

    public void addPlayerRegistered(String contestId, String uid, PlayersRegistered playersRegistered) {
        // setValue replaces whatever is stored for this player, so registering twice keeps only
        // the last record.
        playersRef.child(contestId).child(uid).setValue(playersRegistered);
    }

    /**
     * Emits null while the user is not registered for the contest.
     */
    public LiveData<PlayersRegistered> getPlayerRegisteredUser(String contestId, String uid) {
        FirebaseQueryLiveData liveData = new FirebaseQueryLiveData(playersRef.child(contestId).child(uid));
        return Transformations.map(liveData, snapshot -> snapshot.getValue(PlayersRegistered.class));
    }
}
