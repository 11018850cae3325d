/*
 * Holds one user's whole record: coins, game, contest and earning lists, contact and referral
 * details, login and version data, and two play counters. The long constructor fills fifteen
 * fields. tempNo, appVersion and both play counters stay null or 0 until their setters are called.
 */
package com.sytenia.lite.win.entities;

import java.util.List;

/**
 * A user's record, stored at users/&lt;uid&gt;. Every field needs its getter and setter, because the
 * database maps the record through them and UserViewModel.setUser writes the whole record back.
 */
public class User {
    String name;
    long createdTime;
    /**
     * A long, the same type as TaskEntry's coin amounts.
     */
    long totalCoins;
    /**
     * The lists are null, not empty, in an object built with the empty constructor.
     */
    List<GamesPlayed> gamesPlayed;
    List<HistoryEntry> contestHistory;
    List<EarningHistory> earningHistory;
    String email;
    String username;
    String userImage;
    /**
     * The verified phone number of the signed-in account; null until one is verified.
     */
    String phoneNo;
    /**
     * A number the user typed in, not verified.
     */
    String tempNo;
    /**
     * This user's own code, which others enter to be referred by them.
     */
    String referralCode;
    /**
     * The code this user entered, and the uid of the user it belongs to.
     */
    String appliedReferralCode;
    String referralUID;
    String uid;
    long lastLoginTime;
    String appVersion;
    /**
     * Plays long enough to count (the game tasks compare it with TaskEntry.getTaskValue()).
     */
    int gamePlayCount;
    /**
     * Every game started, shown on the profile.
     */
    int totalGamePlayCount;

    /**
     * Leaves every object field null and every number 0, for filling field by field.
     */
    public User() {
    }

    /**
     * Parameters follow field order but skip tempNo between phoneNo and referralCode. Eight String
     * parameters run in a row, from email to uid, so swapping two of them still compiles.
     */
    public User(String name, long createdTime, long totalCoins, List<GamesPlayed> gamesPlayed, List<HistoryEntry> contestHistory, List<EarningHistory> earningHistory, String email, String username, String userImage, String phoneNo, String referralCode, String appliedReferralCode, String referralUID, String uid, long lastLoginTime) {
        this.name = name;
        this.createdTime = createdTime;
        this.totalCoins = totalCoins;
        // The lists are kept as given, not copied, so later changes to the caller's list show
        // here.
        this.gamesPlayed = gamesPlayed;
        this.contestHistory = contestHistory;
        this.earningHistory = earningHistory;
        this.email = email;
        this.username = username;
        this.userImage = userImage;
        this.phoneNo = phoneNo;
        this.referralCode = referralCode;
        this.appliedReferralCode = appliedReferralCode;
        this.referralUID = referralUID;
        this.uid = uid;
        this.lastLoginTime = lastLoginTime;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
    }

    public long getTotalCoins() {
        return totalCoins;
    }

    /**
     * Replaces the balance; to add coins, a caller reads getTotalCoins and sets the sum.
     */
    public void setTotalCoins(long totalCoins) {
        this.totalCoins = totalCoins;
    }

    /**
     * Returns the stored list itself, so changes the caller makes to it change this record.
     */
    public List<GamesPlayed> getGamesPlayed() {
        return gamesPlayed;
    }

    public void setGamesPlayed(List<GamesPlayed> gamesPlayed) {
        this.gamesPlayed = gamesPlayed;
    }

    public List<HistoryEntry> getContestHistory() {
        return contestHistory;
    }

    public void setContestHistory(List<HistoryEntry> contestHistory) {
        this.contestHistory = contestHistory;
    }

    public List<EarningHistory> getEarningHistory() {
        return earningHistory;
    }

    public void setEarningHistory(List<EarningHistory> earningHistory) {
        this.earningHistory = earningHistory;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUserImage() {
        return userImage;
    }

    public void setUserImage(String userImage) {
        this.userImage = userImage;
    }

    public String getPhoneNo() {
        return phoneNo;
    }

    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
    }

    public String getTempNo() {
        return tempNo;
    }

    public void setTempNo(String tempNo) {
        this.tempNo = tempNo;
    }

    public String getReferralCode() {
        return referralCode;
    }

    public void setReferralCode(String referralCode) {
        this.referralCode = referralCode;
    }

    public String getAppliedReferralCode() {
        return appliedReferralCode;
    }

    public void setAppliedReferralCode(String appliedReferralCode) {
        this.appliedReferralCode = appliedReferralCode;
    }

    public String getReferralUID() {
        return referralUID;
    }

    public void setReferralUID(String referralUID) {
        this.referralUID = referralUID;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public long getLastLoginTime() {
        return lastLoginTime;
    }

    public void setLastLoginTime(long lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public int getGamePlayCount() {
        return gamePlayCount;
    }

    public void setGamePlayCount(int gamePlayCount) {
        this.gamePlayCount = gamePlayCount;
    }

    public int getTotalGamePlayCount() {
        return totalGamePlayCount;
    }

    public void setTotalGamePlayCount(int totalGamePlayCount) {
        this.totalGamePlayCount = totalGamePlayCount;
    }
}
