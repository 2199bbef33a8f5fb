package app.ui;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class WebPageLinkClient extends WebViewClient {
  final webview owner;
  
  WebPageLinkClient(webview activity) {
    super();
    this.owner = activity;
  }
  
  @Override
  public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
  }
  
  @Override
  public final boolean shouldOverrideUrlLoading(WebView view, String url) {
    // Loading the URL here and returning true keeps every followed link inside this WebView.
    view.loadUrl(url);
    return true;
  }
}
