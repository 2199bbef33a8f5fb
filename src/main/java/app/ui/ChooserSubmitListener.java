package app.ui;

import android.view.View;

final class ChooserSubmitListener implements View.OnClickListener {
  final BaseActivity activity;
  
  ChooserSubmitListener(BaseActivity baseActivity) {
    this.activity = baseActivity;
  }
  
  @Override
  public final void onClick(View view) {
    // Reads selectedFile when the click happens, so the current selection is sent.
    BaseActivity.startDownload(activity, this.activity.selectedFile);
  }
}
