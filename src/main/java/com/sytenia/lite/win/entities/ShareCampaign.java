package com.sytenia.lite.win.entities;

/**
 * The type of AppConfig's shareCampaign. The share campaign's texts come from remote config
 * (MainActivity.checkUpdate), so nothing builds or reads one.
 */
public class ShareCampaign {
}
