/*
 * Holds four strings for a redeem-wallet dialog: heading, text, warning and image. The no-argument
 * constructor leaves all four null.
 */
package com.sytenia.lite.win.entities;

public class RedeemWalletDialog {
    private String redeemWalletHeading;
    private String redeemWalletText;
    private String redeemWalletWarning;
    private String redeemWalletImage;

    public String getRedeemWalletHeading() {
        return redeemWalletHeading;
    }

    public String getRedeemWalletImage() {
        return redeemWalletImage;
    }

    public String getRedeemWalletText() {
        return redeemWalletText;
    }

    public String getRedeemWalletWarning() {
        return redeemWalletWarning;
    }

    public void setRedeemWalletHeading(String redeemWalletHeading) {
        this.redeemWalletHeading = redeemWalletHeading;
    }

    public void setRedeemWalletImage(String redeemWalletImage) {
        this.redeemWalletImage = redeemWalletImage;
    }

    public void setRedeemWalletText(String redeemWalletText) {
        this.redeemWalletText = redeemWalletText;
    }

    public void setRedeemWalletWarning(String redeemWalletWarning) {
        this.redeemWalletWarning = redeemWalletWarning;
    }

    /**
     * The image comes first in the argument list, then heading, text and warning, which differs
     * from the field order, so swapped arguments would compile without error.
     */
    public RedeemWalletDialog(String redeemWalletImage, String redeemWalletHeading, String redeemWalletText, String redeemWalletWarning) {
        this.redeemWalletHeading = redeemWalletHeading;
        this.redeemWalletText = redeemWalletText;
        this.redeemWalletWarning = redeemWalletWarning;
        this.redeemWalletImage = redeemWalletImage;
    }

    public RedeemWalletDialog() {
    }
}
