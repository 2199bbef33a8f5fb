package app.ui;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Switches on arg1, not what. Only 1 refreshes the current adapter; other values are ignored.
 */
final class NotifyHandler extends Handler {
  WeakReference<BaseActivity> activityRef;
  
  NotifyHandler(BaseActivity baseActivity) {
    super();
    this.activityRef = new WeakReference(baseActivity);
  }
  
  @Override
  public final void handleMessage(Message msg) {
    switch(msg.arg1) {
      case 1:
        BaseActivity.currentAdapter.notifyDataSetChanged();
      break;
    }
    super.handleMessage(msg);
  }
}
