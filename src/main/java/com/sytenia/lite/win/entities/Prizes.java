/*
 * Mutable record of a prize amount paid for ranks from startRank to endRank. The fields are
 * declared after the methods, which makes no difference in Java, and all three start at 0.
 */
package com.sytenia.lite.win.entities;

public class Prizes {
    int startRank;

    public int getEndRank() {
        return endRank;
    }

    public int getPrizeAmount() {
        return prizeAmount;
    }

    public int getStartRank() {
        return startRank;
    }

    public void setEndRank(int endRank) {
        this.endRank = endRank;
    }

    public void setPrizeAmount(int prizeAmount) {
        this.prizeAmount = prizeAmount;
    }

    public void setStartRank(int startRank) {
        this.startRank = startRank;
    }

    int endRank;
    int prizeAmount;

}
