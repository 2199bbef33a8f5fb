package app.ui;

import android.view.View;

/**
 * Back button of a webview page; the listener holds that page for closePage.
 */
final class PageBackListener implements View.OnClickListener {
  final webview owner;
  
  PageBackListener(webview page) {
    this.owner = page;
  }
  
  @Override
  public final void onClick(View view) {
    // The back button closes the page.
    this.owner.closePage();
  }
}
