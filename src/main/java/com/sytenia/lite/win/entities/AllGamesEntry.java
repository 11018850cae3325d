/*
 * Serializable record for one game, whose fields Gson maps to and from JSON keys. Each field has
 * @Expose and an @SerializedName equal to the field's own name, so the JSON keys match the field
 * names exactly. The getters and setters read and write the fields with no checks. The no-argument
 * constructor leaves every long at 0 and every String at null until Gson or the setters fill them.
 */
package com.sytenia.lite.win.entities;

import java.io.Serializable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AllGamesEntry implements Serializable {
    @Expose
    @SerializedName("Cat_ID")
    private long Cat_ID;
    @Expose
    @SerializedName("Game_ID")
    private long Game_ID;

    @Expose
    @SerializedName("Release")
    private long Release;
    @Expose
    @SerializedName("Category_Name")
    private String Category_Name;
    @Expose
    @SerializedName("Game_Image")
    private String Game_Image;
    @Expose
    @SerializedName("Game_Name")
    private String Game_Name;
    @Expose
    @SerializedName("Game_Url")
    private String Game_Url;
    @Expose
    @SerializedName("Game_Description")
    private String Game_Description;

    @Expose
    @SerializedName("Game_Orientation")
    private String Game_Orientation;

    @Expose
    @SerializedName("Game_Points")
    private long Game_Points;

    /**
     * Game_Points_New and Game_Points are separate keys, and nothing here keeps them in step.
     */
    @Expose
    @SerializedName("Game_Points_New")
    private long Game_Points_New;

    @Expose
    @SerializedName("Game_Play_Count")
    private long Game_Play_Count;

    @Expose
    @SerializedName("Game_adFrequency")
    private long Game_adFrequency;

    public long getGame_ID() {
        return Game_ID;
    }

    public long getGame_Points_New() {
        return Game_Points_New;
    }

    public long getGame_adFrequency() {
        return Game_adFrequency;
    }

    public long getGame_Play_Count() {
        return Game_Play_Count;
    }

    public long getCat_ID() {
        return Cat_ID;
    }

    public long getRelease() {
        return Release;
    }

    public long getGame_Points() {
        return Game_Points;
    }

    public String getCategory_Name() {
        return Category_Name;
    }

    public String getGame_Description() {
        return Game_Description;
    }

    public String getGame_Image() {
        return Game_Image;
    }

    public String getGame_Name() {
        return Game_Name;
    }

    public String getGame_Orientation() {
        return Game_Orientation;
    }

    public String getGame_Url() {
        return Game_Url;
    }

    public void setCat_ID(long Cat_ID) {
        this.Cat_ID = Cat_ID;
    }

    public void setRelease(long Release) {
        this.Release = Release;
    }

    public void setCategory_Name(String Category_Name) {
        this.Category_Name = Category_Name;
    }

    public void setGame_Description(String Game_Description) {
        this.Game_Description = Game_Description;
    }


    public void setGame_Image(String Game_Image) {
        this.Game_Image = Game_Image;
    }

    public void setGame_Name(String Game_Name) {
        this.Game_Name = Game_Name;
    }

    public void setGame_Orientation(String Game_Orientation) {
        this.Game_Orientation = Game_Orientation;
    }

    public void setGame_Play_Count(long Game_Play_Count) {
        this.Game_Play_Count = Game_Play_Count;
    }

    public void setGame_ID(long Game_ID) {
        this.Game_ID = Game_ID;
    }

    public void setGame_Points(long Game_Points) {
        this.Game_Points = Game_Points;
    }

    public void setGame_adFrequency(long Game_adFrequency) {
        this.Game_adFrequency = Game_adFrequency;
    }

    public void setGame_Points_New(long Game_Points_New) {
        this.Game_Points_New = Game_Points_New;
    }

    public void setGame_Url(String Game_Url) {
        this.Game_Url = Game_Url;
    }

    /**
     * Gson uses this constructor when it builds the object, so any key missing from the JSON
     * leaves that field at 0 or null.
     */
    public AllGamesEntry() {
    }

    /**
     * This constructor does not set Game_Description, Game_Points_New or Game_Play_Count, so they
     * stay null, 0 and 0. Mind the argument order: game_Url comes before game_Orientation, and
     * game_Points comes before game_adFrequency.
     */
    public AllGamesEntry(long cat_ID, long game_ID, long release, String category_Name, String game_Image, String game_Name, String game_Url, String game_Orientation, long game_Points, long game_adFrequency) {
        Cat_ID = cat_ID;
        Game_ID = game_ID;
        Release = release;
        Category_Name = category_Name;
        Game_Image = game_Image;
        Game_Name = game_Name;
        Game_Url = game_Url;
        Game_Orientation = game_Orientation;
        Game_Points = game_Points;
        Game_adFrequency = game_adFrequency;
    }
}
