/*
 * Confirm handler that shows a blocking progress dialog and starts the background change request.
 */
package app.ui;

import android.app.ProgressDialog;
import android.content.DialogInterface;

final class UniqueChangeOkListener implements DialogInterface.OnClickListener {
  final UniqueChangeConfirmListener listener;
  private final String uid;
  private final String imei;

  UniqueChangeOkListener(UniqueChangeConfirmListener listener, String uid, String imei) {
    this.listener = listener;
    this.uid = uid;
    this.imei = imei;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    // The dialog is stored on the activity so UniqueChangeHandler can dismiss it later; the user
    // cannot cancel it.
    this.listener.activity.progressDialog = ProgressDialog.show(this.listener.activity, "\u8bf7\u6c42\u4e2d...", "\u8bf7\u7a0d\u540e...", true, false);
    new UniqueChangeUpdateThread(this, this.uid, this.imei).start();
  }
}
