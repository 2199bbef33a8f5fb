package app.ui;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import java.io.File;

final class DirItemClickListener implements AdapterView.OnItemClickListener {
  final BaseActivity activity;
  
  DirItemClickListener(BaseActivity baseActivity) {
    this.activity = baseActivity;
  }
  
  @Override
  public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    view.setBackgroundResource(R.color.light_orange);
    // The tapped name is appended to currentPath first. A file opens a send confirmation, and a
    // directory is listed.
    if(this.activity.fileNames.size() > 0) {
      this.activity.currentPath += ("/" + this.activity.fileNames.get(position));
      final File file = new File(this.activity.currentPath);
      if(file.isFile()) {
        (new AlertDialog.Builder(this.activity)).setTitle("确认发送").setMessage(file.getName()).setPositiveButton("发送至电脑", new NavSendClickListener(this, file)).setOnCancelListener(new NavCancelListener(this)).show();
      } else {
        this.activity.loadDirectory(this.activity.currentPath);
      }
    }
  }
}
