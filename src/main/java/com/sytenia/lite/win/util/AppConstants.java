package com.sytenia.lite.win.util;

public class AppConstants {
    /**
     * The app's version name, as in the manifest.
     */
    public static final String appVersion = "1.2.0";

    public static final String UNITY_GAME_ID = "YOUR_UNITY_GAME_ID";

    /**
     * Payment modes. The redeem screens pass PAYMENT_TYPE_ONE/TWO and the redeem amount screen
     * compares with PAYMODE_STANDARD/PAYPAL, so each pair holds one value.
     */
    public static final String PAYMODE_STANDARD = "standard";
    public static final String PAYMODE_PAYPAL = "paypal";
    public static final String PAYMENT_TYPE_ONE = PAYMODE_STANDARD;
    public static final String PAYMENT_TYPE_TWO = PAYMODE_PAYPAL;

    /**
     * The name under which AnalyticsLogger.saveUser logs the referral records.
     */
    public static final String PATH_PREFIX = "analytics/referrals/";

    // Analytics event names
    public static final String USER_EVENT = "user_event";
    public static final String TASK_EVENT = "task_completed";
    public static final String CLICK_SOURCE = "task_click";
    public static final String REWARD_EVENT = "reward_claimed";
    public static final String SURVEY_EVENT = "survey_completed";
    public static final String EVENT_COINS_EARNED = "coins_earned";
    public static final String EVENT_GAME_PLAY = "game_play";
    public static final String PLAY_EVENT = "game_played";
    public static final String GAME_REWARD = "game_reward";
}
