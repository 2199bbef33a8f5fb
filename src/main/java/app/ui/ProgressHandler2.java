package app.ui;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

final class ProgressHandler2 extends Handler {
  WeakReference<Viewmsg> viewRef;
  
  ProgressHandler2(Viewmsg messageActivity) {
    super();
    this.viewRef = new WeakReference(messageActivity);
  }
  
  @Override
  public final void handleMessage(Message msg) {
    super.handleMessage(msg);
    Viewmsg.msgList.setSelectionFromTop(msg.what, 0);
  }
}
