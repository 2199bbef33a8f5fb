package app.ui;

import android.view.View;

final class ReloadClickListener implements View.OnClickListener {
  final webview owner;
  
  ReloadClickListener(webview webview2) {
    this.owner = webview2;
  }
  
  @Override
  public final void onClick(View view) {
    // The back button closes the page.
    this.owner.closePage();
  }
}
