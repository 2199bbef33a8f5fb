package app.ui;

import android.content.DialogInterface;

import java.io.File;

/**
 * The confirm button closes the chooser and hands the file to the activity.
 */
final class SendFileClickListener implements DialogInterface.OnClickListener {
  final FoundFileClickListener parent;
  private final File file;
  
  SendFileClickListener(FoundFileClickListener itemClickListener2, File f) {
    this.parent = itemClickListener2;
    this.file = f;
  }
  
  @Override
  public final void onClick(DialogInterface dialog, int which) {
    this.parent.activity.chooserDialog.dismiss();
    this.parent.activity.onFileChosen(this.file);
  }
}
