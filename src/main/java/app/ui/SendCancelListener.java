package app.ui;

import android.content.DialogInterface;

/**
 * Cancelling the send confirmation also cancels the chooser behind it.
 */
final class SendCancelListener implements DialogInterface.OnCancelListener {
  final FoundFileClickListener parent;
  
  SendCancelListener(FoundFileClickListener itemClickListener2) {
    this.parent = itemClickListener2;
  }
  
  @Override
  public final void onCancel(DialogInterface dialog) {
    this.parent.activity.chooserDialog.cancel();
  }
}
