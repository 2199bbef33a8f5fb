package app.ui;

import com.mivator.model.MessageRecord;
import com.mivator.tools.DeviceUtils;
import com.mivator.tools.MessageStore;

import java.util.ArrayList;

/**
 * Refreshes the message list and reports to Viewmsg.listHandler: 41 for new messages, 42 for
 * nothing new, 444 for no network.
 */
final class LoadListThread extends Thread {
  final ListHandler owner;
  private final Viewmsg viewer;
  
  LoadListThread(ListHandler handler, Viewmsg activity) {
    this.owner = handler;
    this.viewer = activity;
  }
  
  @Override
  public final void run() {
    super.run();
    if(DeviceUtils.isNetworkAvailable(viewer)) {
      MessageStore.getInstance(Viewmsg.applicationContext);
      MessageStore.refresh(false, Viewmsg.locked);
      ArrayList<MessageRecord> msgList = MessageStore.messages;
      // Only a lastId that differs from the shown one counts as new.
      if((MessageStore.lastId != null) && (!MessageStore.lastId.equals(Viewmsg.shownLastId)) && (msgList != null)) {
        Viewmsg.messageList = msgList;
        // The last index holds the oldest message and index 0 the newest.
        Viewmsg.oldestMsgId = Viewmsg.messageList.get(Viewmsg.messageList.size() - 1).msgId;
        Viewmsg.newestMsgId = Viewmsg.messageList.get(0).msgId;
        // The shown last id moves on too, so a later pull with nothing new says so.
        Viewmsg.shownLastId = MessageStore.lastId;
        Viewmsg.listHandler.sendEmptyMessage(41);
      } else {
        Viewmsg.listHandler.sendEmptyMessage(42);
      }
    } else {
      Viewmsg.listHandler.sendEmptyMessage(444);
    }
  }
}
