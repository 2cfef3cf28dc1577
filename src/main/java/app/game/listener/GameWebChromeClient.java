/*
 * WebChromeClient attached to a GameActivity; onJsAlert hands each JavaScript alert straight to
 * the default WebChromeClient handling, so alerts behave as without an override.
 */
package app.game.listener;

import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.norvenor.live.wallpapers.fourdwallpaper.GameActivity;

public class GameWebChromeClient extends WebChromeClient {
    public final GameActivity activity;

    public GameWebChromeClient(GameActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        return super.onJsAlert(view, url, message, result);
    }
}
