package app.ui;

import com.mivator.model.MessageRecord;
import com.mivator.tools.MessageStore;

import java.util.ArrayList;

/**
 * Fetches messages older than oldestMsgId and appends them. Sends 31 when rows were added and 32
 * when none were.
 */
final class LoadMoreThread extends Thread {
  final ListHandler owner;
  
  LoadMoreThread(ListHandler handler) {
    this.owner = handler;
  }
  
  @Override
  public final void run() {
    super.run();
    MessageStore.getInstance(Viewmsg.applicationContext);
    MessageStore.loadMessagesBefore(Viewmsg.oldestMsgId, Viewmsg.locked);
    ArrayList<MessageRecord> msgList = MessageStore.messages;
    if(msgList != null) {
      int msgCount = msgList.size();
      // A first id equal to the current oldest means nothing older came back.
      if((msgCount > 0) && (!Viewmsg.oldestMsgId.equals(msgList.get(0).msgId))) {
        Viewmsg.oldestMsgId = msgList.get(msgCount - 1).msgId;
        Viewmsg.newestMsgId = msgList.get(0).msgId;
        // The shown list and its adapter change on the UI thread, ahead of message 31's notify,
        // so the list never lays out rows it was not told of.
        Viewmsg.listHandler.post(new Runnable() {
          @Override
          public void run() {
            for(int i = 0; i < msgCount; ++i) {
              Viewmsg.messageList.add(msgList.get(i));
            }

            Viewmsg.listAdapter.setItems(Viewmsg.messageList);
          }
        });
        Viewmsg.listHandler.sendEmptyMessage(31);
      } else {
        Viewmsg.listHandler.sendEmptyMessage(32);
      }
    } else {
      Viewmsg.listHandler.sendEmptyMessage(32);
    }
  }
}
