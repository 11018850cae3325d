// Stand-in for the inBrain surveys SDK (not served here, an offerwall service): one survey reward.
package com.inbrain.sdk.model;

public class Reward {

    public long transactionId;
    public float amount;
    public String currency;
    public int transactionType;

    public Reward(long transactionId, float amount, String currency, int transactionType) {
        this.transactionId = transactionId;
        this.amount = amount;
        this.currency = currency;
        this.transactionType = transactionType;
    }
}
