/*
 * Mutable record of one contest history entry: prize, rank, player count, winning, fee, game name
 * and image, and a long date. The eight-argument constructor sets every field except id, so id
 * stays 0 until setId is called. The no-argument constructor leaves all numbers at 0 and the
 * strings null.
 */
package com.sytenia.lite.win.entities;

public class HistoryEntry {

    int totalPrize;
    int rank;
    int totalPlayers;
    int winning;
    int id;
    int entryFee;
    String gameName;
    String gameImage;
    long date;

    public long getDate() {
        return date;
    }

    public int getEntryFee() {
        return entryFee;
    }

    public String getGameImage() {
        return gameImage;
    }

    public String getGameName() {
        return gameName;
    }

    public int getId() {
        return id;
    }

    public int getRank() {
        return rank;
    }

    public int getTotalPlayers() {
        return totalPlayers;
    }

    public int getTotalPrize() {
        return totalPrize;
    }

    public int getWinning() {
        return winning;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public void setEntryFee(int entryFee) {
        this.entryFee = entryFee;
    }

    public void setGameImage(String gameImage) {
        this.gameImage = gameImage;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setTotalPlayers(int totalPlayers) {
        this.totalPlayers = totalPlayers;
    }

    public void setTotalPrize(int totalPrize) {
        this.totalPrize = totalPrize;
    }

    public void setWinning(int winning) {
        this.winning = winning;
    }

    /**
     * The arguments run totalPrize, rank, totalPlayers, winning, entryFee, gameName, gameImage,
     * date; id is not among them.
     */
    public HistoryEntry(int totalPrize, int rank, int totalPlayers, int winning, int entryFee, String gameName, String gameImage, long date) {
        this.totalPrize = totalPrize;
        this.rank = rank;
        this.totalPlayers = totalPlayers;
        this.winning = winning;
        this.entryFee = entryFee;
        this.gameName = gameName;
        this.gameImage = gameImage;
        this.date = date;
    }

    public HistoryEntry() {
    }
}
