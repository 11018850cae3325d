package com.sytenia.lite.win.entities;

/**
 * The share campaign dialog's texts, like RedeemWalletDialog for the redeem dialog.
 */
public class ShareCampaign {
    private String shareCampaignHeading;
    private String shareCampaignText;
    private String shareCampaignImage;

    public String getShareCampaignHeading() {
        return shareCampaignHeading;
    }

    public String getShareCampaignImage() {
        return shareCampaignImage;
    }

    public String getShareCampaignText() {
        return shareCampaignText;
    }

    public void setShareCampaignHeading(String shareCampaignHeading) {
        this.shareCampaignHeading = shareCampaignHeading;
    }

    public void setShareCampaignImage(String shareCampaignImage) {
        this.shareCampaignImage = shareCampaignImage;
    }

    public void setShareCampaignText(String shareCampaignText) {
        this.shareCampaignText = shareCampaignText;
    }
}
