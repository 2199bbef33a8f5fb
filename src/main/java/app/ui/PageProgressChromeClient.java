package app.ui;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class PageProgressChromeClient extends WebChromeClient {
  final webview owner;
  
  PageProgressChromeClient(webview page) {
    super();
    this.owner = page;
  }
  
  @Override
  public final void onProgressChanged(WebView view, int newProgress) {
    this.owner.progressBar.setProgress(newProgress);
    this.owner.loadingView.setText("已加载" + newProgress + "%");
    // removeView ignores a view that is no longer a child, so a repeated 100 does nothing more.
    if(newProgress == 100) {
      this.owner.layout.removeView(this.owner.loadingView);
    }
  }
}
