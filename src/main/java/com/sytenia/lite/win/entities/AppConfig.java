/*
 * Mutable holder for app-wide configuration values, with plain getters and setters and no mapping
 * annotations, so any mapper must match the Java field names exactly. The longs default to 0,
 * while storeLiveStatus is a boxed Boolean that stays null when never set. Unboxing that null into
 * a boolean throws a NullPointerException, so callers should check it first. Nested objects are
 * held by reference as given.
 */
package com.sytenia.lite.win.entities;

public class AppConfig {
    private long minRedemptionBalance;
    private long adFrequency;
    /**
     * This field is a Boolean rather than a boolean so that "not set" (null) can be told apart
     * from false.
     */
    private Boolean storeLiveStatus;
    private String lastCriticalAppVersion;
    private String appLink;
    private ShareCampaign shareCampaign;
    private String lastCriticalNewAppVersion;
    private RedeemWalletDialog redeemWalletDialog;

    public RedeemWalletDialog getRedeemWalletDialog() {
        return redeemWalletDialog;
    }

    public void setRedeemWalletDialog(RedeemWalletDialog redeemWalletDialog) {
        this.redeemWalletDialog = redeemWalletDialog;
    }

    public long getAdFrequency() {
        return adFrequency;
    }

    public String getAppLink() {
        return appLink;
    }

    public String getLastCriticalAppVersion() {
        return lastCriticalAppVersion;
    }

    public String getLastCriticalNewAppVersion() {
        return lastCriticalNewAppVersion;
    }

    public long getMinRedemptionBalance() {
        return minRedemptionBalance;
    }

    public ShareCampaign getShareCampaign() {
        return shareCampaign;
    }

    public Boolean getStoreLiveStatus() {
        return storeLiveStatus;
    }

    public void setAdFrequency(long adFrequency) {
        this.adFrequency = adFrequency;
    }

    public void setAppLink(String appLink) {
        this.appLink = appLink;
    }

    public void setLastCriticalAppVersion(String lastCriticalAppVersion) {
        this.lastCriticalAppVersion = lastCriticalAppVersion;
    }

    public void setLastCriticalNewAppVersion(String lastCriticalNewAppVersion) {
        this.lastCriticalNewAppVersion = lastCriticalNewAppVersion;
    }

    public void setMinRedemptionBalance(long minRedemptionBalance) {
        this.minRedemptionBalance = minRedemptionBalance;
    }

    public void setShareCampaign(ShareCampaign shareCampaign) {
        this.shareCampaign = shareCampaign;
    }

    public void setStoreLiveStatus(Boolean storeLiveStatus) {
        this.storeLiveStatus = storeLiveStatus;
    }

    public AppConfig() {
    }

    /**
     * This constructor leaves redeemWalletDialog null; only setRedeemWalletDialog fills it.
     */
    public AppConfig(long minRedemptionBalance, long adFrequency, Boolean storeLiveStatus, String lastCriticalAppVersion, String appLink, ShareCampaign shareCampaign, String lastCriticalNewAppVersion) {
        this.minRedemptionBalance = minRedemptionBalance;
        this.adFrequency = adFrequency;
        this.storeLiveStatus = storeLiveStatus;
        this.lastCriticalAppVersion = lastCriticalAppVersion;
        this.appLink = appLink;
        this.shareCampaign = shareCampaign;
        this.lastCriticalNewAppVersion = lastCriticalNewAppVersion;
    }


}
