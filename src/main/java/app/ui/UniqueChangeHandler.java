/*
 * Receives the worker's outcome on the thread that created this handler and updates the Uniquechg
 * screen to match.
 */
package app.ui;

import android.os.Handler;
import android.os.Message;

import com.mivator.tools.DeviceUtils;

final class UniqueChangeHandler extends Handler {
  final Uniquechg activity;

  UniqueChangeHandler(Uniquechg activity) {
    super();
    this.activity = activity;
  }

  @Override
  public final void handleMessage(Message msg) {
    switch (msg.what) {
      case 0:
        DeviceUtils.showToast(activity.pendingDomain, activity);
        break;
      case 1:
        activity.inputField.setText("");
        DeviceUtils.showToast("\u4fee\u6539\u6210\u529f", activity);
        break;
    }
    // The progress dialog is dismissed for every message, including unknown codes.
    activity.progressDialog.dismiss();
  }
}
