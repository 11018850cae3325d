/*
 * Binds a list of TransactionsEntry to item_transaction rows. The activity replaces the whole list
 * through setItems, and each row's four text views are looked up once in its ViewHolder and
 * refilled on every bind.
 */
package com.sytenia.lite.win.ui.activities.TransactionActivity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sytenia.lite.win.R;
import com.sytenia.lite.win.entities.TransactionsEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * One redeem request per row: amount, status, payment id, date and time.
 */
public class TransactionAdapter extends RecyclerView.Adapter<TransactionAdapter.ViewHolder> {
    private List<TransactionsEntry> items = new ArrayList<>();

    /**
     * Keeps the given list itself and redraws every row; TransactionActivity passes a new list on
     * each update.
     */
    public void setItems(List<TransactionsEntry> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_transaction, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Each bind reads the entry at this position. An amount of 500 shows as "500 coins", and
        // the date shows with every underscore turned into a slash, followed by a space and the
        // time.
        TransactionsEntry entry = items.get(position);
        holder.amount.setText(entry.getAmount() + " coins");
        holder.status.setText(entry.getStatus());
        holder.paymentId.setText(entry.getPaymentId());
        // Dates are stored as dd_MM_yyyy.
        holder.date.setText(entry.getDate().replace('_', '/') + " " + entry.getTime());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Holds the row's four views so that binding does no lookups.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView amount;
        TextView status;
        TextView paymentId;
        TextView date;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            amount = itemView.findViewById(R.id.transaction_amount);
            status = itemView.findViewById(R.id.transaction_status);
            paymentId = itemView.findViewById(R.id.transaction_payment_id);
            date = itemView.findViewById(R.id.transaction_date);
        }
    }
}
