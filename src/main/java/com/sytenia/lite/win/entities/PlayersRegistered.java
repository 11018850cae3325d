/*
 * Plain record of one contest registration: the player's id, high score and rank. Both numbers are
 * 0 until set.
 */
package com.sytenia.lite.win.entities;

/**
 * A user registered for a contest, stored at contestPlayers/&lt;contestId&gt;/&lt;uid&gt;.
 */
public class PlayersRegistered {
    String id;
    int highScore;
    int rank;

    public PlayersRegistered() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getHighScore() {
        return highScore;
    }

    public void setHighScore(int highScore) {
        this.highScore = highScore;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }
}
