package app.ui;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

import com.mivator.model.MessageRecord;
import com.mivator.tools.DeviceUtils;
import com.mivator.tools.MessageStore;

final class ListHandler extends Handler {
	/**
	 * A weak reference, so pending messages do not keep the activity alive. mainac can be null
	 * once the activity is gone.
	 */
	WeakReference<MessageActivity> activityRef;

	ListHandler(MessageActivity callback) {
		activityRef = new WeakReference<MessageActivity>(callback);
	}

	@Override
	public final void handleMessage(Message msg) {
		MessageActivity mainac = activityRef.get();
		super.handleMessage(msg);
		switch (msg.what) {
		case 444:
			MessageActivity.msgList.finishRefresh();
			DeviceUtils.showToast("请启动联网再重试",mainac);
			break;
		case 3:
			new LoadMoreThread(this).start();
			break;
		case 7:// 重绘请求
			// The previous last id is kept before refresh replaces it.
			MessageActivity.lastUser = MessageStore.lastId;
			MessageStore.getInstance(MessageActivity.appContext2);
			MessageStore.refresh(true, MessageActivity.locked);
			MessageActivity.messageList = MessageStore.messages;
			if (MessageActivity.messageList != null) {
				int len = MessageActivity.messageList.size();
				// Runs only with at least two messages. The ids of the last and first entries are
				// recorded.
				if (len - 1 > 0) {
					MessageActivity.serverUrl = ((MessageRecord) MessageActivity.messageList
							.get(len - 1)).msgId;
					MessageActivity.userName = ((MessageRecord) MessageActivity.messageList
							.get(0)).msgId;
					MessageActivity.password = MessageActivity.serverUrl;
				}
				MessageActivity.initMsgList();
			} else {
				// With no messages an adapter with null data is bound, so the list still updates.
				MessageActivity.msgList.bindAdapter(new MainListAdapter(null,mainac));
			}
			// Called on both branches, so the refresh indicator always stops.
			MessageActivity.msgList.finishRefresh();
			MessageActivity.refreshList();
			break;
		case 4:
			new LoadListThread(this, mainac).start();
			break;
		// Codes 32 and 42 both end the refresh. They differ only in the toast text.
		case 32: // 请求回复数据为空
			DeviceUtils.showToast("已达最后一页",mainac);
			MessageActivity.msgList.finishRefresh();
			break;
		case 31:// 刷新后完成
			MessageActivity.listAdapter.notifyDataSetChanged();
			MessageActivity.msgList.finishRefresh();
			break;
		case 41:
			MessageActivity.initMsgList();
			MessageActivity.msgList.finishRefresh();
			break;
		case 42:// 请求回复数据为空
			MessageActivity.msgList.finishRefresh();
			DeviceUtils.showToast("暂无最新数据",mainac);
			break;
		}
	}
}
