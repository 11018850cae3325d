/*
 * Shows both kinds of redeem request in one list. Two LiveData streams from TransactionsViewModel,
 * one for standard requests and one for PayPal ones, each replace their own field and call
 * showList, which merges them and feeds the adapter. Whichever stream arrives first is shown alone
 * until the other arrives.
 */
package com.sytenia.lite.win.ui.activities.TransactionActivity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sytenia.lite.win.R;
import com.sytenia.lite.win.entities.TransactionsEntry;
import com.sytenia.lite.win.viewmodels.TransactionsViewModel;
import com.sytenia.lite.win.viewmodels.UserViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the user's redeem requests: the standard (Paytm) ones, then the PayPal ones.
 */
public class TransactionActivity extends AppCompatActivity {

    TransactionAdapter transactionAdapter;
    TextView emptyView;
    /**
     * Start empty so showList can merge before the second stream has delivered anything.
     */
    List<TransactionsEntry> standardList = new ArrayList<>();
    List<TransactionsEntry> payPalList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaction);

        findViewById(R.id.go_back).setOnClickListener(v -> finish());
        emptyView = findViewById(R.id.transaction_empty);

        transactionAdapter = new TransactionAdapter();
        RecyclerView recyclerView = findViewById(R.id.transaction_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(transactionAdapter);

        TransactionsViewModel transactionsViewModel = ViewModelProviders.of(this).get(TransactionsViewModel.class);
        transactionsViewModel.getTransactionList(UserViewModel.getUserId()).observe(this, list -> {
            // A null list counts as no requests.
            standardList = list != null ? list : new ArrayList<>();
            showList();
        });
        transactionsViewModel.getPayPalTransactionList(UserViewModel.getUserId()).observe(this, list -> {
            payPalList = list != null ? list : new ArrayList<>();
            showList();
        });
    }

    private void showList() {
        // Built anew on each update, standard entries first and PayPal after, whatever order the
        // streams fire in; the empty text shows only when both lists are empty.
        List<TransactionsEntry> all = new ArrayList<>(standardList);
        all.addAll(payPalList);
        transactionAdapter.setItems(all);
        emptyView.setVisibility(all.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
