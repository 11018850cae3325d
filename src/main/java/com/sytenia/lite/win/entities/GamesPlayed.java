/*
 * Mutable record of plays for one game: id, name, a play count and a list of per-play entries.
 * gamePlayCount is stored separately from the list, and nothing here keeps it equal to the list's
 * size. The list is stored and returned by reference, with no copying or null check.
 */
package com.sytenia.lite.win.entities;

import java.util.List;

public class GamesPlayed {
    String gameId;
    String gameName;
    int gamePlayCount;
    List<GamesPlayedTime> gamesPlayedTime;

    public String getGameId() {
        return gameId;
    }

    public String getGameName() {
        return gameName;
    }

    public int getGamePlayCount() {
        return gamePlayCount;
    }

    /**
     * This can be null when the object was made with the no-argument constructor and
     * setGamesPlayedTime was never called.
     */
    public List<GamesPlayedTime> getGamesPlayedTime() {
        return gamesPlayedTime;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public void setGamePlayCount(int gamePlayCount) {
        this.gamePlayCount = gamePlayCount;
    }

    public void setGamesPlayedTime(List<GamesPlayedTime> gamesPlayedTime) {
        this.gamesPlayedTime = gamesPlayedTime;
    }

    public GamesPlayed(String gameId, String gameName, int gamePlayCount, List<GamesPlayedTime> gamesPlayedTime) {
        this.gameId = gameId;
        this.gameName = gameName;
        this.gamePlayCount = gamePlayCount;
        this.gamesPlayedTime = gamesPlayedTime;
    }

    public GamesPlayed() {
    }
}
