/*
 * WebViewClient that keeps navigation inside the game WebView and drives GameActivity's
 * loadingText and failLayout: a page start shows the loading text, the first visible commit hides
 * it, and a load error swaps it for the failure layout.
 */
package app.game.listener;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norvenor.live.wallpapers.fourdwallpaper.GameActivity;

public class GameWebViewClient extends WebViewClient {
    public final GameActivity activity;

    public GameWebViewClient(GameActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Loading the URL in the same view and returning true keeps links from being handed to
        // another app.
        view.loadUrl(url);
        return true;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        // The swap happens only while loading is showing and the failure layout is hidden, so
        // later errors for a page already marked failed change nothing.
        if (activity.loadingText.getVisibility() == View.VISIBLE &&
                activity.failLayout.getVisibility() == View.GONE) {
            activity.failLayout.setVisibility(View.VISIBLE);
            activity.loadingText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (activity.loadingText.getVisibility() == View.GONE) {
            activity.loadingText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPageCommitVisible(WebView view, String url) {
        super.onPageCommitVisible(view, url);
        if (activity.loadingText.getVisibility() == View.VISIBLE) {
            activity.loadingText.setVisibility(View.GONE);
        }
    }
}
