/*
 * Keeps link navigation inside the WebView: each url is loaded into the same view, and returning
 * true tells the WebView the load is already handled.
 */
package app.ui;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class LinkWebViewClient extends WebViewClient {
    final Openit activity;

    LinkWebViewClient(Openit activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // Load errors are ignored
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }
}
