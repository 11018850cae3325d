/*
 * Holds the app's settings as one mutable object. Each field starts with a built-in default and
 * keeps it until its setter is called, and each getter returns whatever was last stored. Several
 * String fields hold JSON text, either arrays or objects, which this class never parses, so the
 * caller that parses them must handle bad text. Setters store values as given, with no range, null
 * or format check. Fields never copy from one another, so changing one list leaves any field with
 * the same default text unchanged.
 */
package com.sytenia.lite.win.util;

/**
 * A plain instance class with no static state, so each instance carries its own defaults and a
 * setter affects only the instance it is called on.
 */
public class AppConfig {
    /**
     * Default numbers for the three long settings; the setters below accept zero or negative
     * values too, since none of them checks a range.
     */
    private long fetchTimeout=20000, pauseTime=1200, rewardInterval=1800;
    /**
     * enabled and shown start true and debugMode starts false; all three are primitives, so they
     * can never be null.
     */
    private boolean enabled=true, shown=true, debugMode=false;
    /**
     * Default texts; limitMessage and limitTomorrowMessage share the same opening sentences and
     * differ only in their closing request.
     */
    private String storeUrl ="https://play.google.com/store/apps/details?id=com.sytenia.lite.win", versionName= "1.1.19", footerText ="", noticeTitle = "Important Notice", limitMessage="Only one payment request will be accepted in a day and it may take upto 24-48 hours to complete it.So, please be patient and make sure you're doing if end of the day with the highest amount.",
            limitTomorrowMessage = "Only one payment request will be accepted in a day and it may take upto 24-48 hours to complete it.So, please be patient and come back tomorrow.", tagline = "Look Good Together", referralMessage = "Refer your friends and get 1.5x points i.e. you and your friend both will get 1500 points.Hurry Up !!!", extraMessage ="";
    /**
     * Five long limits; maxPoints, dailyCap and withdrawCap share one default, but each has its
     * own setter, so they separate once any one changes.
     */
    private long pointsThreshold = 5000, dailyCap = 50000, bonusCap = 20000, withdrawCap = 50000, maxPoints = 50000;
    /**
     * JSON array text of objects with "country" and "points" keys; each points value is a JSON
     * string with a currency sign, not a number, so a parser must read it as text.
     */
    private String pointsByCountry = "[ { \"country\" :\"India\", \"points\" :\"₹20\"}, { \"country\" :\"United States\", \"points\" :\"$5\"} ,{ \"country\" :\"United Kingdom\", \"points\" :\"$4\"}]";
    /**
     * JSON object text with three numbered keys plus "currentValue", whose default "3" matches one
     * of those keys.
     */
    private String surveyConfig="{\"1\":\"Share\",\"2\":\"Survey\",\"3\":\"https://play63.qureka.com\",\"currentValue\":\"3\"}";
    /**
     * JSON array text of five tile objects, each with "text", "image", a numeric "id" from 1 to 5
     * and "url"; its default text is identical to defaultTiles.
     */
    private String tileItems = "[{\"text\":\"Refer and Earn\",\"image\":\"https://i.imgur.com/1G1hhg3.png\",\"id\":1,\"url\":\"https://play.google.com/store/apps/details?id=com.sytenia.lite.win\"},{\"text\":\"Play and Earn\",\"image\":\"https://i.imgur.com/LVPV0u5.png\",\"id\":2,\"url\":\"https://play.google.com/store/apps/details?id=com.sytenia.lite.win\"},{\"text\":\"Play Games Earn Money\",\"image\":\"https://i.imgur.com/6dFUiZo.jpg\",\"id\":3,\"url\":\"https://play.google.com/store/apps/details?id=com.sytenia.lite.win\"},{\"text\":\"Fill Survey to Earn Coins\",\"image\":\"https://i.imgur.com/1G1hhg3.png\",\"id\":4,\"url\":\"https://play.google.com/store/apps/details?id=com.sytenia.lite.win\"},{\"text\":\"Free Diamonds\",\"image\":\"https://i.imgur.com/1G1hhg3.png\",\"id\":5,\"url\":\"https://play.google.com/store/apps/details?id=com.sytenia.lite.win\"}]";
    /**
     * A primitive field behind a Boolean setter and getter; see setPromoEnabled for what a null
     * argument does.
     */
    private boolean promoEnabled = false;
    /**
     * The + joins constant literals into one JSON array of three objects, each with "gameName",
     * "gameImage" and "gameUrl" keys.
     */
    private String featuredGames = "[" +
            "  {" +
            "    \"gameName\": \"Atme Games\"," +
            "    \"gameImage\": \"https://i.imgur.com/hE7OJHe.png\"," +
            "    \"gameUrl\": \"https://www.gamezop.com/?id=YOUR_GAMEZOP_ID\"" +
            "  }," +
            "  {" +
            "    \"gameName\": \"Qureka Pro\"," +
            "    \"gameImage\": \"https://i.imgur.com/ySYKWMl.png\"," +
            "    \"gameUrl\": \"https://www.gamezop.com/?id=YOUR_GAMEZOP_ID\"" +
            "  }," +
            "  {" +
            "    \"gameName\": \"Gamezop\"," +
            "    \"gameImage\": \"https://i.imgur.com/6dFUiZo.jpg\"," +
            "    \"gameUrl\": \"https://www.gamezop.com/?id=YOUR_GAMEZOP_ID\"" +
            "  }" +
            "]";
    /**
     * Same default text as featuredGames; the boxed adShown field declared at the end of this line
     * starts false but can later be set to null.
     */
    private String promotedGames = "[" +
            "  {" +
            "    \"gameName\": \"Atme Games\"," +
            "    \"gameImage\": \"https://i.imgur.com/hE7OJHe.png\"," +
            "    \"gameUrl\": \"https://www.gamezop.com/?id=YOUR_GAMEZOP_ID\"" +
            "  }," +
            "  {" +
            "    \"gameName\": \"Qureka Pro\"," +
            "    \"gameImage\": \"https://i.imgur.com/ySYKWMl.png\"," +
            "    \"gameUrl\": \"https://www.gamezop.com/?id=YOUR_GAMEZOP_ID\"" +
            "  }," +
            "  {" +
            "    \"gameName\": \"Gamezop\"," +
            "    \"gameImage\": \"https://i.imgur.com/6dFUiZo.jpg\"," +
            "    \"gameUrl\": \"https://www.gamezop.com/?id=YOUR_GAMEZOP_ID\"" +
            "  }" +
            "]";private Boolean adShown=false;
    /**
     * A third copy of the same game list default, kept in its own field.
     */
    private String defaultGames ="[" +
            "  {" +
            "    \"gameName\": \"Atme Games\"," +
            "    \"gameImage\": \"https://i.imgur.com/hE7OJHe.png\"," +
            "    \"gameUrl\": \"https://www.gamezop.com/?id=YOUR_GAMEZOP_ID\"" +
            "  }," +
            "  {" +
            "    \"gameName\": \"Qureka Pro\"," +
            "    \"gameImage\": \"https://i.imgur.com/ySYKWMl.png\"," +
            "    \"gameUrl\": \"https://www.gamezop.com/?id=YOUR_GAMEZOP_ID\"" +
            "  }," +
            "  {" +
            "    \"gameName\": \"Gamezop\"," +
            "    \"gameImage\": \"https://i.imgur.com/6dFUiZo.jpg\"," +
            "    \"gameUrl\": \"https://www.gamezop.com/?id=YOUR_GAMEZOP_ID\"" +
            "  }" +
            "]";
    /**
     * Same default text as tileItems; setTileItems writes only tileItems, so the two differ once
     * either setter is used.
     */
    private String defaultTiles="[{\"text\":\"Refer and Earn\",\"image\":\"https://i.imgur.com/1G1hhg3.png\",\"id\":1,\"url\":\"https://play.google.com/store/apps/details?id=com.sytenia.lite.win\"},{\"text\":\"Play and Earn\",\"image\":\"https://i.imgur.com/LVPV0u5.png\",\"id\":2,\"url\":\"https://play.google.com/store/apps/details?id=com.sytenia.lite.win\"},{\"text\":\"Play Games Earn Money\",\"image\":\"https://i.imgur.com/6dFUiZo.jpg\",\"id\":3,\"url\":\"https://play.google.com/store/apps/details?id=com.sytenia.lite.win\"},{\"text\":\"Fill Survey to Earn Coins\",\"image\":\"https://i.imgur.com/1G1hhg3.png\",\"id\":4,\"url\":\"https://play.google.com/store/apps/details?id=com.sytenia.lite.win\"},{\"text\":\"Free Diamonds\",\"image\":\"https://i.imgur.com/1G1hhg3.png\",\"id\":5,\"url\":\"https://play.google.com/store/apps/details?id=com.sytenia.lite.win\"}]";

    public boolean isEnabled() {
        return enabled;
    }
    public void setRewardInterval(long rewardInterval) {
        this.rewardInterval = rewardInterval;
    }
    public void setStoreUrl(String storeUrl) {
        this.storeUrl = storeUrl;
    }

    /**
     * No getter in this class reads tileItems back; getDefaultTiles returns the separate
     * defaultTiles field.
     */
    public void setTileItems(String tileItems) {
        this.tileItems = tileItems;
    }

    public void setDefaultTiles(String defaultTiles) {
        this.defaultTiles = defaultTiles;
    }

    /**
     * The text is not parsed here, so malformed JSON fails only later, in whatever code parses
     * getSurveyConfig.
     */
    public void setSurveyConfig(String surveyConfig) {
        this.surveyConfig = surveyConfig;
    }
    public void setPromotedGames(String promotedGames) {
        this.promotedGames = promotedGames;
    }
    /**
     * No getter in this class returns featuredGames; getPromotedGames and getDefaultGames read
     * other fields.
     */
    public void setFeaturedGames(String featuredGames) {
        this.featuredGames = featuredGames;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    /**
     * No check ties maxPoints to dailyCap, withdrawCap or pointsThreshold, so any order among
     * these limits is stored as given.
     */
    public void setMaxPoints(long maxPoints) {
        this.maxPoints = maxPoints;
    }

    public void setFetchTimeout(long fetchTimeout) {
        this.fetchTimeout = fetchTimeout;
    }

    public void setDailyCap(long dailyCap) {
        this.dailyCap = dailyCap;
    }

    public void setDefaultGames(String defaultGames) {
        this.defaultGames = defaultGames;
    }
    public void setWithdrawCap(long withdrawCap) {
        this.withdrawCap = withdrawCap;
    }
    public void setBonusCap(long bonusCap) {
        this.bonusCap = bonusCap;
    }
    public void setPointsByCountry(String pointsByCountry) {
        this.pointsByCountry = pointsByCountry;
    }
    public void setNoticeTitle(String noticeTitle) {
        this.noticeTitle = noticeTitle;
    }
    public void setFooterText(String footerText) {
        this.footerText = footerText;
    }
    public void setLimitMessage(String limitMessage) {
        this.limitMessage = limitMessage;
    }
    public void setLimitTomorrowMessage(String limitTomorrowMessage) {
        this.limitTomorrowMessage = limitTomorrowMessage;
    }
    public void setTagline(String tagline) {
        this.tagline = tagline;
    }

    public void setExtraMessage(String extraMessage) {
        this.extraMessage = extraMessage;
    }

    public void setReferralMessage(String referralMessage) {
        this.referralMessage = referralMessage;
    }
    public void setPauseTime(long pauseTime) {
        this.pauseTime = pauseTime;
    }
    public long getRewardInterval() {
        return rewardInterval;
    }
    public void setPointsThreshold(long pointsThreshold) {
        this.pointsThreshold = pointsThreshold;
    }
    public String getStoreUrl() {
        return storeUrl;
    }
    public String getDefaultTiles() {
        return defaultTiles;
    }
    /**
     * The Boolean argument is unboxed into a primitive field, so null throws NullPointerException
     * and the old value stays.
     */
    public void setPromoEnabled(Boolean promoEnabled) {
        this.promoEnabled = promoEnabled;
    }

    public String getSurveyConfig() {
        return surveyConfig;
    }
    /**
     * Unlike setPromoEnabled, this stores null as given, so getAdShown can then return null and
     * unboxing that result throws.
     */
    public void setAdShown(Boolean adShown) {
        this.adShown = adShown;
    }

    public String getPromotedGames() {
        return promotedGames;
    }
    public void setShown(boolean shown) {
        this.shown = shown;
    }

    public String getVersionName() {
        return versionName;
    }
    public long getMaxPoints() {
        return maxPoints;
    }
    public long getFetchTimeout() {
        return fetchTimeout;
    }
    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }
    public long getDailyCap() {
        return dailyCap;
    }
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
    public String getDefaultGames() {
        return defaultGames;
    }
    public long getWithdrawCap() {
        return withdrawCap;
    }
    public long getBonusCap() {
        return bonusCap;
    }
    public String getPointsByCountry() {
        return pointsByCountry;
    }
    public String getNoticeTitle() {
        return noticeTitle;
    }
    public String getFooterText() {
        return footerText;
    }
    public String getLimitMessage() {
        return limitMessage;
    }
    public String getLimitTomorrowMessage() {
        return limitTomorrowMessage;
    }
    public String getTagline() {
        return tagline;
    }
    public String getExtraMessage() {
        return extraMessage;
    }
    public String getReferralMessage() {
        return referralMessage;
    }
    public long getPauseTime() {
        return pauseTime;
    }
    public long getPointsThreshold() {
        return pointsThreshold;
    }
    /**
     * Boxes the primitive field, so the result is never null.
     */
    public Boolean getPromoEnabled() {
        return promoEnabled;
    }
    public Boolean getAdShown() {
        return adShown;
    }
    public boolean isShown() {
        return shown;
    }
    public boolean isDebugMode() {
        return debugMode;
    }
    public void setSpareLimit(long spareLimit) {

    }

    public void setSpareText(String spareText) {

    }

    public void setSpareFlag(boolean spareFlag) {

    }

    public void setSpareToggle(boolean spareToggle) {

    }

    public void setSpareBoolean(Boolean spareBoolean) {

    }

    public void setSpareAmount(long spareAmount) {

    }
}
