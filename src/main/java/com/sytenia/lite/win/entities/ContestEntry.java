/*
 * Mutable record of one contest. Most fields are package-private, so classes in this package can
 * read or write them without the accessors, while Game_Orientation is private. There is no
 * explicit constructor, so the implicit no-argument one runs and the field initializer gives
 * prizes an empty list. Numeric fields start at 0, and prizeAdded and the strings start at null.
 */
package com.sytenia.lite.win.entities;

import java.util.ArrayList;

public class ContestEntry {
    String contestId;
    String name;
    /**
     * The list starts empty rather than null, so getPrizes is non-null unless setPrizes(null) is
     * called.
     */
    ArrayList<Prizes> prizes = new ArrayList<>();
    String contestKeyPath;
    /**
     * prizeAdded is a boxed Boolean that is null until set, so unboxing it unchecked throws a
     * NullPointerException.
     */
    Boolean prizeAdded;
    int totalPlayers;
    int winningAmount;
    int liveStatus;
    long startTime;
    long endTime;
    long registerCount;
    String contestUrl;
    String description;
    String imageUrl;
    private String Game_Orientation;
    int release;

    public int getRelease() {
        return release;
    }

    public String getGame_Orientation() {
        return Game_Orientation;
    }

    public long getEndTime() {
        return endTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public String getContestId() {
        return contestId;
    }

    public String getContestKeyPath() {
        return contestKeyPath;
    }

    public String getContestUrl() {
        return contestUrl;
    }

    public long getRegisterCount() {
        return registerCount;
    }

    public int getLiveStatus() {
        return liveStatus;
    }

    public Boolean getPrizeAdded() {
        return prizeAdded;
    }

    public int getTotalPlayers() {
        return totalPlayers;
    }

    public int getWinningAmount() {
        return winningAmount;
    }

    /**
     * Returns the stored list itself, so any change a caller makes alters this entry's prizes.
     */
    public ArrayList<Prizes> getPrizes() {
        return prizes;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setContestId(String contestId) {
        this.contestId = contestId;
    }

    public void setContestKeyPath(String contestKeyPath) {
        this.contestKeyPath = contestKeyPath;
    }

    public void setContestUrl(String contestUrl) {
        this.contestUrl = contestUrl;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setLiveStatus(int liveStatus) {
        this.liveStatus = liveStatus;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPrizeAdded(Boolean prizeAdded) {
        this.prizeAdded = prizeAdded;
    }

    /**
     * Stores the given list by reference and does not copy it.
     */
    public void setPrizes(ArrayList<Prizes> prizes) {
        this.prizes = prizes;
    }

    public void setRegisterCount(long registerCount) {
        this.registerCount = registerCount;
    }

    public void setRelease(int release) {
        this.release = release;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setTotalPlayers(int totalPlayers) {
        this.totalPlayers = totalPlayers;
    }

    public void setWinningAmount(int winningAmount) {
        this.winningAmount = winningAmount;
    }

    public void setGame_Orientation(String game_Orientation) {
        this.Game_Orientation = game_Orientation;
    }
}
