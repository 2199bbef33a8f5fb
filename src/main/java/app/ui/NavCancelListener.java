package app.ui;

import android.content.DialogInterface;

/**
 * Cancelling the send confirmation also cancels the chooser behind it.
 */
final class NavCancelListener implements DialogInterface.OnCancelListener {
  final DirItemClickListener parent;
  
  NavCancelListener(DirItemClickListener itemClickListener) {
    this.parent = itemClickListener;
  }
  
  @Override
  public final void onCancel(DialogInterface dialog) {
    this.parent.activity.chooserDialog.cancel();
  }
}
