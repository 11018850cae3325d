package com.sytenia.lite.win.ui.fragments.gameplay;

import android.content.Context;
import android.webkit.URLUtil;

import com.sytenia.lite.win.entities.IWebViewPresenter;

/**
 * Checks a game's URL before its screen loads it: a valid http(s) URL is loaded, anything else
 * closes the screen.
 */
public class GamePlayPresenter implements IWebViewPresenter {
    private final GamePlayView view;

    public GamePlayPresenter(Context context, GamePlayView view) {
        this.view = view;
    }

    public void load(String url) {
        validateUrl(url);
    }

    @Override
    public void validateUrl(String gameUrl) {
        if (URLUtil.isHttpsUrl(gameUrl) || URLUtil.isHttpUrl(gameUrl)) {
            view.loadUrl(gameUrl);
        } else {
            view.close();
        }
    }

    public interface GamePlayView {
        void close();

        void loadUrl(String url);
    }
}
