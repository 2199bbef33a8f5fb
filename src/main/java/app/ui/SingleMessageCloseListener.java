/*
 * Finishes SingleMessageView when its close view is clicked, with no result and no transition
 * call.
 */
package app.ui;

import android.view.View;

final class SingleMessageCloseListener implements View.OnClickListener {
  // SingleMessageView的关闭监听器
  final SingleMessageView messageView;

  SingleMessageCloseListener(SingleMessageView messageView) {
    this.messageView = messageView;
  }

  @Override
  public final void onClick(View view) {
    messageView.finish();
  }
}
