package com.sytenia.lite.win.entities;

/**
 * A tile of the banner grid or a sponsor row. The id picks what a click on the tile does.
 */
public class BannerItem {
    int id;
    String url;
    String text;
    String image;
    AllGamesEntry gameData;

    public BannerItem(int id, String url, String text, String image, AllGamesEntry gameData) {
        this.id = id;
        this.url = url;
        this.text = text;
        this.image = image;
        this.gameData = gameData;
    }

    public int getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public String getText() {
        return text;
    }

    public String getImage() {
        return image;
    }

    public AllGamesEntry getGameData() {
        return gameData;
    }
}
