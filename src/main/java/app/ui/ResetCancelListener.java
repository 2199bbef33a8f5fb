package app.ui;

import android.content.DialogInterface;

/**
 * Cancelling the chooser clears both the folder-view and chooser-shown flags.
 */
final class ResetCancelListener implements DialogInterface.OnCancelListener {
  final BaseActivity activity;
  
  ResetCancelListener(BaseActivity baseActivity) {
    this.activity = baseActivity;
  }
  
  @Override
  public final void onCancel(DialogInterface dialog) {
    this.activity.showFolders = false;
    this.activity.chooserShown = false;
  }
}
