package app.ui;

import android.view.View;

final class ParentDirClickListener implements View.OnClickListener {
  final BaseActivity activity;
  
  ParentDirClickListener(BaseActivity baseActivity) {
    this.activity = baseActivity;
  }
  
  @Override
  public final void onClick(View view) {
    // Drops the last segment. For example, "/sdcard/a/b" becomes "/sdcard/a".
    this.activity.currentPath = this.activity.currentPath.substring(0, this.activity.currentPath.lastIndexOf("/"));
    this.activity.loadDirectory(this.activity.currentPath);
  }
}
