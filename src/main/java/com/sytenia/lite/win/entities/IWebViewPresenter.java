/*
 * Single-method contract that takes a game URL string for validation.
 */
package com.sytenia.lite.win.entities;

public interface IWebViewPresenter {
        public void validateUrl(String gameUrl);
}
