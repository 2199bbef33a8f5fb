package app.ui;

import android.content.DialogInterface;

import java.io.File;

/**
 * The "send to computer" button closes the chooser and hands the file to the activity.
 */
final class NavSendClickListener implements DialogInterface.OnClickListener {
  final DirItemClickListener parent;
  private final File file;
  
  NavSendClickListener(DirItemClickListener itemClickListener, File f) {
    this.parent = itemClickListener;
    this.file = f;
  }
  
  @Override
  public final void onClick(DialogInterface dialog, int which) {
    this.parent.activity.chooserDialog.dismiss();
    this.parent.activity.onFileChosen(this.file);
  }
}
