package com.sytenia.lite.win.viewmodels;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModel;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ServerValue;
import com.sytenia.lite.win.FirebaseQueryLiveData;
import com.sytenia.lite.win.entities.User;

/**
 * The user records at users/&lt;uid&gt;, and the contests each user joined at
 * userContests/&lt;uid&gt;/&lt;contestId&gt;.
 */
public class UserViewModel extends ViewModel {

    private static String userId;

    private final DatabaseReference usersRef = FirebaseDatabase.getInstance().getReference("users");

    /**
     * The uid set at sign-in; after a restart, when nothing has set it yet, the signed-in account's
     * uid, kept from then on, or null without one.
     */
    public static String getUserId() {
        if (userId == null) {
            FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
            if (firebaseUser != null) {
                userId = firebaseUser.getUid();
            }
        }
        return userId;
    }

    public static void setUserId(String uid) {
        userId = uid;
    }

    /**
     * Emits the record on every change, and null while there is none. Returns null for a null uid.
     */
    public LiveData<User> getUser(String uid) {
        if (uid == null) {
            return null;
        }
        FirebaseQueryLiveData liveData = new FirebaseQueryLiveData(usersRef.child(uid));
        return Transformations.map(liveData, snapshot -> snapshot.getValue(User.class));
    }

    /**
     * Replaces the whole record.
     */
    public void setUser(User user, String uid) {
        usersRef.child(uid).setValue(user);
    }

    public void updateUserCoins(String uid, long coins) {
        usersRef.child(uid).child("totalCoins").setValue(coins);
    }

    /** Adds to the stored coins in one step, so writes from other devices are not lost. */
    public void addUserCoins(String uid, long coins) {
        usersRef.child(uid).child("totalCoins").setValue(ServerValue.increment(coins));
    }

    public void addContest(String contestId, String uid) {
        FirebaseDatabase.getInstance().getReference("userContests").child(uid).child(contestId).setValue(true);
    }

    /**
     * The current user's count of games started, 0 before the first.
     */
    public LiveData<Integer> gameTotalPlayCount() {
        FirebaseQueryLiveData liveData = new FirebaseQueryLiveData(usersRef.child(getUserId()).child("totalGamePlayCount"));
        return Transformations.map(liveData, snapshot -> {
            Long count = snapshot.getValue(Long.class);
            return count == null ? 0 : count.intValue();
        });
    }

    public void updatePlayCount(int playCount) {
        usersRef.child(getUserId()).child("totalGamePlayCount").setValue(playCount);
    }
}
