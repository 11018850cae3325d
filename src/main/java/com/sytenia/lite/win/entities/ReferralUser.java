/*
 * Holds two strings, a user and a parent user, through the implicit no-argument constructor, so
 * both start null.
 */
package com.sytenia.lite.win.entities;

public class ReferralUser {
    String referralUser;
    String parentReferralUser;

    public String getParentReferralUser() {
        return parentReferralUser;
    }

    public String getReferralUser() {
        return referralUser;
    }

    public void setParentReferralUser(String parentReferralUser) {
        this.parentReferralUser = parentReferralUser;
    }

    public void setReferralUser(String referralUser) {
        this.referralUser = referralUser;
    }
}
