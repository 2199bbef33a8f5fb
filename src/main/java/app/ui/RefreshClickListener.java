package app.ui;

import android.view.View;

final class RefreshClickListener implements View.OnClickListener {
  final BaseActivity activity;
  
  RefreshClickListener(BaseActivity baseActivity) {
    this.activity = baseActivity;
  }
  
  @Override
  public final void onClick(View view) {
    BaseActivity.startDownload(activity, ((BaseActivity)this.activity).selectedFile);
  }
}
