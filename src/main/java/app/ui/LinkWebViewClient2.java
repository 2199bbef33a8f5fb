package app.ui;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class LinkWebViewClient2 extends WebViewClient {
  final webview owner;
  
  LinkWebViewClient2(webview activity) {
    super();
    this.owner = activity;
  }
  
  @Override
  public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
  }
  
  @Override
  public final boolean shouldOverrideUrlLoading(WebView view, String url) {
    view.loadUrl(url);
    return true;
  }
}
