/*
 * Pair of int values, earned and time, with plain accessors; the no-argument constructor leaves
 * both at 0.
 */
package com.sytenia.lite.win.entities;

public class EarningHistory {
    int earned;
    int time;

    public int getEarned() {
        return earned;
    }

    public int getTime() {
        return time;
    }

    public void setEarned(int earned) {
        this.earned = earned;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public EarningHistory(int earned, int time) {
        this.earned = earned;
        this.time = time;
    }

    public EarningHistory() {
    }
}
