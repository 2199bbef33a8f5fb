package app.ui;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

final class GifProgressHandler extends Handler {
  WeakReference<gifview> activityRef;
  
  GifProgressHandler(gifview activity) {
    super();
    this.activityRef = new WeakReference(activity);
  }
  
  @Override
  public final void handleMessage(Message msg) {
    super.handleMessage(msg);
    // Writes to the static progressText; activityRef is never read.
    gifview.progressText.setText(msg.arg1 + "%");
  }
}
