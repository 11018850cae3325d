/*
 * Writes and reads referral codes as child nodes under one database reference. A write stores the
 * owner's details at the code's key, and a read turns each live snapshot of that key into a
 * ReferralUser.
 */
package com.sytenia.lite.win.viewmodels;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModel;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.sytenia.lite.win.FirebaseQueryLiveData;
import com.sytenia.lite.win.entities.ReferralUser;

/**
 * Referral codes at referralCodes/&lt;code&gt;, each naming the user it belongs to.
 */
public class ReferralViewModel extends ViewModel {

    private final DatabaseReference codesRef = FirebaseDatabase.getInstance().getReference("referralCodes");

    public void setReferralCodes(String code, ReferralUser referralUser) {
        // setValue replaces whatever the code's node held, so writing an existing code again gives
        // it to the new user.
        codesRef.child(code).setValue(referralUser);
    }

    /**
     * Emits null when no user has this code.
     */
    public LiveData<ReferralUser> getReferralUserDetails(String code) {
        FirebaseQueryLiveData liveData = new FirebaseQueryLiveData(codesRef.child(code));
        return Transformations.map(liveData, snapshot -> snapshot.getValue(ReferralUser.class));
    }
}
