/*
 * Holds a title, a description and an int image value with plain accessors. The only constructor
 * takes all three, and the fields use capitalised names.
 */
package com.sytenia.lite.win.entities;

public class ScreenItem {

    String Title, Description;
    int ScreenImg;

    public ScreenItem(String title, String description, int screenImg) {
        Title = title;
        Description = description;
        ScreenImg = screenImg;
    }

    public String getDescription() {
        return Description;
    }

    public int getScreenImg() {
        return ScreenImg;
    }

    public String getTitle() {
        return Title;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public void setScreenImg(int screenImg) {
        ScreenImg = screenImg;
    }

    public void setTitle(String title) {
        Title = title;
    }
}
