/*
 * Keeps navigation inside the game WebView and drives the game activity's loading text and failure
 * layout from page events. A page start shows the loading text, the first visible commit hides it,
 * and an error during loading replaces it with the failure layout.
 */
package app.ui.listener;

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
        // Loads every requested URL in this same WebView and returns true, so the system does not
        // hand the link to another app.
        view.loadUrl(url);
        return true;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        // Acts only while loading text is shown and the failure layout is hidden. An error after
        // content became visible, or a repeated error, therefore leaves the screen unchanged.
        if (activity.loadingText.getVisibility() == View.VISIBLE && activity.failLayout.getVisibility() == View.GONE) {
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
