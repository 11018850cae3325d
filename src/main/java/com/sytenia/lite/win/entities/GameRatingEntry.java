/*
 * Plain record of one rating, with getters and setters for each field and a four-field constructor
 * for a new rating. time, name and image stay null until they are set.
 */
package com.sytenia.lite.win.entities;

/**
 * One user's rating of a game, stored at ratings/&lt;gameId&gt;/&lt;userId&gt;. name and image are
 * filled from the rater's User record for display.
 */
public class GameRatingEntry {
    String reviewText;
    /**
     * A float, so a rating such as 3.5 keeps its fraction.
     */
    float rating;
    String userId;
    String gameId;
    /**
     * Milliseconds since the epoch when the rating was given.
     */
    Long time;
    String name;
    String image;

    /**
     * Leaves every field at its default, for filling through the setters.
     */
    public GameRatingEntry() {
    }

    /**
     * Leaves time, name and image null; they are set separately.
     */
    public GameRatingEntry(String reviewText, float rating, String userId, String gameId) {
        this.reviewText = reviewText;
        this.rating = rating;
        this.userId = userId;
        this.gameId = gameId;
    }

    public String getReviewText() {
        return reviewText;
    }

    public void setReviewText(String reviewText) {
        this.reviewText = reviewText;
    }

    public float getRating() {
        return rating;
    }

    public void setRating(float rating) {
        this.rating = rating;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public Long getTime() {
        return time;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
