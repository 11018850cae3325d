package com.sytenia.lite.win.entities;

/**
 * A message for one user, stored at userMessages/&lt;uid&gt;. A userMessage of "test" marks it as
 * already seen.
 */
public class UserContent {
    String messageHeading;
    String userMessage;
    /**
     * The image shown with the message.
     */
    String messageUrl;

    public UserContent() {
    }

    public String getMessageHeading() {
        return messageHeading;
    }

    public void setMessageHeading(String messageHeading) {
        this.messageHeading = messageHeading;
    }

    public String getUserMessage() {
        return userMessage;
    }

    public void setUserMessage(String userMessage) {
        this.userMessage = userMessage;
    }

    public String getMessageUrl() {
        return messageUrl;
    }

    public void setMessageUrl(String messageUrl) {
        this.messageUrl = messageUrl;
    }
}
