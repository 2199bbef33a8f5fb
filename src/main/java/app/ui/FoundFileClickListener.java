package app.ui;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import java.io.File;

final class FoundFileClickListener implements AdapterView.OnItemClickListener {
  final BaseActivity activity;
  
  FoundFileClickListener(BaseActivity baseActivity) {
    this.activity = baseActivity;
  }
  
  @Override
  public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // The row is highlighted before any check, so tapping a directory highlights it as well.
    view.setBackgroundResource(R.color.light_orange);
    // On an empty list, get(position) would throw, so the tap is ignored instead.
    if(this.activity.foundFiles.size() > 0) {
      final File file = this.activity.foundFiles.get(position);
      // Directories get no send dialog.
      if(file.isFile()) {
        (new AlertDialog.Builder(activity)).setTitle("确认发送").setMessage(file.getName()).setPositiveButton("发送至电脑", new SendFileClickListener(this, file)).setOnCancelListener(new SendCancelListener(this)).show();
      }
    }
  }
}
