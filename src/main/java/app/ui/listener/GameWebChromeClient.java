package app.ui.listener;

import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.norvenor.live.wallpapers.fourdwallpaper.GameActivity;

public class GameWebChromeClient extends WebChromeClient {

    public GameWebChromeClient(GameActivity activity) {

    }

    /**
     * Alerts fall through to the default WebChromeClient handling.
     */
    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        return super.onJsAlert(view, url, message, result);
    }
}
