/*
 * Plain record of one redeem request, with getters and setters and a constructor that fills all
 * seven fields at once.
 */
package com.sytenia.lite.win.entities;

/**
 * A redeem request, stored at transactions/&lt;uid&gt;/&lt;paymode&gt;/&lt;paymentId&gt;. date is
 * "dd_MM_yyyy" and time "HH:mm:ss", as DataUtils.formatTimestamp gives them.
 */
public class TransactionsEntry {
    String paymentId;
    String phoneNo;
    /**
     * A whole number, with no currency or unit stored alongside it.
     */
    long amount;
    String status;
    /**
     * Stored as formatted text with the day first, so sorting these strings compares days before
     * months or years.
     */
    String date;
    String time;
    String email;

    public TransactionsEntry() {
    }

    /**
     * Arguments follow field order; date and time must already be formatted.
     */
    public TransactionsEntry(String paymentId, String phoneNo, long amount, String status, String date, String time, String email) {
        this.paymentId = paymentId;
        this.phoneNo = phoneNo;
        this.amount = amount;
        this.status = status;
        this.date = date;
        this.time = time;
        this.email = email;
    }

    public String getPaymentId() {
        return paymentId;
    }

    public void setPaymentId(String paymentId) {
        this.paymentId = paymentId;
    }

    public String getPhoneNo() {
        return phoneNo;
    }

    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
    }

    public long getAmount() {
        return amount;
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
