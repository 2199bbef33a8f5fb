/*
 * Runs list work on the handler's thread, chosen by message code. Codes 3 and 4 start background
 * loader threads. Code 7 rebuilds the message list from MessageStore using the locked flag. The
 * remaining codes reset the pull-to-refresh list, some with a toast or an adapter update. Unknown
 * codes are ignored.
 */
package app.ui;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

import com.mivator.model.MessageRecord;
import com.mivator.tools.DeviceUtils;
import com.mivator.tools.MessageStore;

final class ListHandler extends Handler {
	/**
	 * A weak reference, so pending messages do not keep the activity alive. activity can be null
	 * once the activity is gone.
	 */
	WeakReference<Viewmsg> activityRef;

	ListHandler(Viewmsg activity) {
		activityRef = new WeakReference<Viewmsg>(activity);
	}

	@Override
	public final void handleMessage(Message msg) {
		// The activity may already be null if it was collected. Here it is only handed on to
		// toasts, an adapter and a loader thread.
		Viewmsg activity = activityRef.get();
		super.handleMessage(msg);
		switch (msg.what) {
		case 444:
			Viewmsg.msgList.reset();
			DeviceUtils.showToast("请启动联网再重试",activity);
			break;
		case 3:
			new LoadMoreThread(this).start();
			break;
		case 7:// 重绘请求
			Viewmsg.shownLastId = MessageStore.lastId;
			MessageStore.getInstance(Viewmsg.applicationContext);
			MessageStore.refresh(true, Viewmsg.locked);
			Viewmsg.messageList = MessageStore.messages;
			if (Viewmsg.messageList != null) {
				int len = Viewmsg.messageList.size();
				// This check needs at least two messages. With 3 messages, oldest is taken from
				// index 2 and newest from index 0. With zero or one message, the ids keep their
				// old values.
				if (len - 1 > 0) {
					Viewmsg.oldestMsgId = ((MessageRecord) Viewmsg.messageList
							.get(len - 1)).msgId;
					Viewmsg.newestMsgId = ((MessageRecord) Viewmsg.messageList
							.get(0)).msgId;
					Viewmsg.oldestMsgIdAtReload = Viewmsg.oldestMsgId;
				}
				// initListAdapter runs for any non-null list, even an empty one, and the list is
				// reset afterwards in both branches.
				Viewmsg.initListAdapter();
			} else {
				Viewmsg.msgList.setAdapter(new MainListAdapter(null,activity));
			}
			Viewmsg.msgList.reset();
			Viewmsg.initScrollListener();
			break;
		case 4:
			new LoadListThread(this, activity).start();
			break;
		case 32: // 请求回复数据为空
			DeviceUtils.showToast("已达最后一页",activity);
			Viewmsg.msgList.reset();
			break;
		case 31:// 刷新后完成
			Viewmsg.listAdapter.notifyDataSetChanged();
			Viewmsg.msgList.reset();
			break;
		case 41:
			Viewmsg.initListAdapter();
			Viewmsg.msgList.reset();
			break;
		case 42:// 请求回复数据为空
			Viewmsg.msgList.reset();
			DeviceUtils.showToast("暂无最新数据",activity);
			break;
		}
	}
}
