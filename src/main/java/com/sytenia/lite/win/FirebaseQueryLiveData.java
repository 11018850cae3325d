/*
 * Turns a Firebase Realtime Database query into LiveData that emits each DataSnapshot the query
 * delivers. LiveData calls onActive when its first active observer appears, and that call attaches
 * the shared listener. It calls onInactive when the last observer goes away, and that call
 * detaches the listener, so the database is watched only while someone observes. Each snapshot
 * goes through QueryListener into setValue, and errors are only logged.
 */
package com.sytenia.lite.win;

import android.util.Log;

import androidx.lifecycle.LiveData;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

public class FirebaseQueryLiveData extends LiveData<DataSnapshot> {
    private static final String LOG_TAG = "FirebaseQueryLiveData";

    private final Query query;

    /**
     * One listener instance is kept for the object's whole life, because removeEventListener must
     * receive the same object that addValueEventListener got; a fresh instance would leave the
     * first one attached.
     */
    private final QueryListener listener = new QueryListener();

    public FirebaseQueryLiveData(Query query) {
        this.query = query;
    }

    /**
     * DatabaseReference is a subclass of Query, so a reference is stored as is and listens to its
     * whole location.
     */
    public FirebaseQueryLiveData(DatabaseReference ref) {
        this.query = ref;
    }

    @Override
    protected void onActive() {
        Log.d(LOG_TAG, "onActive");
        // Firebase fires the listener once right away with the current data and again on every
        // change, so each activation delivers a fresh snapshot.
        query.addValueEventListener(listener);
    }

    @Override
    protected void onInactive() {
        Log.d(LOG_TAG, "onInactive");
        query.removeEventListener(listener);
    }

    private class QueryListener implements ValueEventListener {
        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {
            // setValue must run on the main thread; Firebase delivers listener callbacks on the
            // main thread, so no postValue is needed.
            setValue(dataSnapshot);
        }

        @Override
        public void onCancelled(DatabaseError databaseError) {
            // No value is emitted on cancellation, so observers keep whatever snapshot they last
            // received.
            Log.e(LOG_TAG, "Can't listen to query " + query, databaseError.toException());
        }
    }
}
