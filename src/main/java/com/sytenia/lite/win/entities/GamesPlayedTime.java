/*
 * Mutable record of one play: points, time and a boxed Long timestamp, with plain accessors. The
 * no-argument constructor leaves the ints at 0 and the timestamp null.
 */
package com.sytenia.lite.win.entities;

public class GamesPlayedTime {
    int gamePoints;
    int gameTime;
    /**
     * The timestamp is a boxed Long, so it can be null, and unboxing it unchecked throws a
     * NullPointerException.
     */
    Long gamePlayTimeStamp;

    public Long getGamePlayTimeStamp() {
        return gamePlayTimeStamp;
    }

    public int getGamePoints() {
        return gamePoints;
    }

    public int getGameTime() {
        return gameTime;
    }

    public void setGamePlayTimeStamp(Long gamePlayTimeStamp) {
        this.gamePlayTimeStamp = gamePlayTimeStamp;
    }

    public void setGamePoints(int gamePoints) {
        this.gamePoints = gamePoints;
    }

    public void setGameTime(int gameTime) {
        this.gameTime = gameTime;
    }

    public GamesPlayedTime(int gamePoints, int gameTime, Long gamePlayTimeStamp) {
        this.gamePoints = gamePoints;
        this.gameTime = gameTime;
        this.gamePlayTimeStamp = gamePlayTimeStamp;
    }

    public GamesPlayedTime() {
    }
}
