/*
 * Dismisses the dialog it is set on; MessageMenuListener uses it as the only button of the notice
 * shown for a locked message.
 */
package app.ui;

import android.content.DialogInterface;

// 通用对话框点击监听器，仅关闭对话框
final class DialogDismissListener implements DialogInterface.OnClickListener {
  final MessageMenuListener owner;

  DialogDismissListener(MessageMenuListener owner) {
    this.owner = owner;
  }

  @Override
  public final void onClick(DialogInterface dialog, int whichButton) {
    dialog.dismiss();
  }
}
