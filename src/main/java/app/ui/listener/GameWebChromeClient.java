/*
 * Chrome client for the game WebView; its only override, onJsAlert, defers to the default
 * WebChromeClient handling.
 */
package app.ui.listener;

import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class GameWebChromeClient extends WebChromeClient {

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        return super.onJsAlert(view, url, message, result);
    }
}
