/*
 * Keeps links tapped on the tips page inside the same WebView.
 */
package app.ui;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class TipsWebViewClient extends WebViewClient {
  final Tips tips;

  TipsWebViewClient(Tips tips) {
    super();
    this.tips = tips;
  }

  @Override
  public final boolean shouldOverrideUrlLoading(WebView webView, String url) {
    // Returning true after loading means no external app handles the link.
    webView.loadUrl(url);
    return true;
  }
}
