/*
 * Three strings for a game with plain accessors; there is only the three-argument constructor.
 */
package com.sytenia.lite.win.entities;

public class GameSponsors {
    String gameName;
    String gameUrl;
    String gameImage;

    /**
     * The arguments come as name, image, url, which differs from the field order name, url, image,
     * so keep callers in that order.
     */
    public GameSponsors(String gameName, String gameImage, String gameUrl) {
        this.gameName = gameName;
        this.gameUrl = gameUrl;
        this.gameImage = gameImage;
    }

    public String getGameImage() {
        return gameImage;
    }

    public String getGameName() {
        return gameName;
    }

    public String getGameUrl() {
        return gameUrl;
    }

    public void setGameImage(String gameImage) {
        this.gameImage = gameImage;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public void setGameUrl(String gameUrl) {
        this.gameUrl = gameUrl;
    }


}
