package app.ui;

import android.view.View;

final class SingleMessageActionListener implements ItemActionListener {
  final SingleMessageView messageView;

  SingleMessageActionListener(SingleMessageView messageView) {
    this.messageView = messageView;
  }

  @Override
  public final void onFileAction(View fileItem, String fileId, String fileName, int position, View messageItem) {
    // Uses static state on SingleMessageView as well as this instance's list; the two zeros are
    // the scroll position and reload code, which no handler is given here to use.
    SingleMessageView.showFileMenu(messageView.messages, fileItem, fileId, fileName, position, messageItem, false, null, null, SingleMessageView.instance, 0, 0, SingleMessageView.context);
  }
}
