package com.sytenia.lite.win.viewmodels;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModel;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.sytenia.lite.win.FirebaseQueryLiveData;
import com.sytenia.lite.win.entities.UserContent;

/**
 * The current user's message at userMessages/&lt;uid&gt;.
 */
public class PersonalizedMessageViewModel extends ViewModel {

    private final DatabaseReference messagesRef = FirebaseDatabase.getInstance().getReference("userMessages");

    /**
     * Emits null while the user has no message. Returns null when no user is signed in.
     */
    public LiveData<UserContent> getUserMessage() {
        String uid = UserViewModel.getUserId();
        if (uid == null) {
            return null;
        }
        FirebaseQueryLiveData liveData = new FirebaseQueryLiveData(messagesRef.child(uid));
        return Transformations.map(liveData, snapshot -> snapshot.getValue(UserContent.class));
    }

    public void setUserMessage(UserContent userContent) {
        messagesRef.child(UserViewModel.getUserId()).setValue(userContent);
    }
}
