/*
 * Stores and streams a user's redeem requests in the realtime database, grouped by payment mode.
 * Writes always go under the current user's uid. The two list readers take a uid and share one
 * private helper, which turns each child of that mode's node into a TransactionsEntry.
 */
package com.sytenia.lite.win.viewmodels;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModel;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.sytenia.lite.win.FirebaseQueryLiveData;
import com.sytenia.lite.win.entities.TransactionsEntry;
import com.sytenia.lite.win.util.AppConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * Redeem requests at transactions/&lt;uid&gt;/&lt;paymode&gt;/&lt;paymentId&gt;, paymode being
 * AppConstants.PAYMODE_STANDARD or AppConstants.PAYMODE_PAYPAL.
 */
public class TransactionsViewModel extends ViewModel {

    private final DatabaseReference transactionsRef = FirebaseDatabase.getInstance().getReference("transactions");

    /**
     * Records the current user's request under the given payment mode.
     */
    public void addPaymentInfo(TransactionsEntry transactionsEntry, String paymentId, String paymode) {
        // paymentId is the last key, so a second request with the same id overwrites the first
        // instead of adding another.
        transactionsRef.child(UserViewModel.getUserId()).child(paymode).child(paymentId).setValue(transactionsEntry);
    }

    /**
     * The user's standard (Paytm) requests; an empty list when there is none.
     */
    public LiveData<List<TransactionsEntry>> getTransactionList(String uid) {
        return getList(uid, AppConstants.PAYMODE_STANDARD);
    }

    public LiveData<List<TransactionsEntry>> getPayPalTransactionList(String uid) {
        // Same as getTransactionList, but reads the AppConstants.PAYMODE_PAYPAL node.
        return getList(uid, AppConstants.PAYMODE_PAYPAL);
    }

    private LiveData<List<TransactionsEntry>> getList(String uid, String paymode) {
        // Each call builds a fresh FirebaseQueryLiveData on transactions/uid/paymode instead of
        // sharing one.
        FirebaseQueryLiveData liveData = new FirebaseQueryLiveData(transactionsRef.child(uid).child(paymode));
        return Transformations.map(liveData, snapshot -> {
            List<TransactionsEntry> transactions = new ArrayList<>();
            // There is one entry per child key, that is, one per paymentId.
            for (DataSnapshot child : snapshot.getChildren()) {
                transactions.add(child.getValue(TransactionsEntry.class));
            }
            return transactions;
        });
    }
}
