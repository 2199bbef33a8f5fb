package app.ui;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

final class ProgressHandler4 extends Handler {
  WeakReference<gifview> activityRef;
  
  ProgressHandler4(gifview gifview2) {
    super();
    this.activityRef = new WeakReference(gifview2);
  }
  
  @Override
  public final void handleMessage(Message msg) {
    super.handleMessage(msg);
    gifview.progressText.setText(msg.arg1 + "%");
  }
}
