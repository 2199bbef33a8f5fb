package app.ui;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

final class ListScrollHandler extends Handler {
  WeakReference<Viewmsg> viewRef;
  
  ListScrollHandler(Viewmsg messageActivity) {
    super();
    this.viewRef = new WeakReference(messageActivity);
  }
  
  @Override
  public final void handleMessage(Message msg) {
    super.handleMessage(msg);
    // msg.what is the row position; offset 0 puts that row flush with the list top.
    Viewmsg.msgList.setSelectionFromTop(msg.what, 0);
  }
}
