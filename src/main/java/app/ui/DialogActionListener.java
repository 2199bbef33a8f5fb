package app.ui;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * Holds a menu action until the dialog button is pressed. scrollPosition is passed before
 * listRequest, in the same order deleteMessage takes them.
 */
final class DialogActionListener implements DialogInterface.OnClickListener {
	final MessageMenuListener outer;
	private final String msgId;
	private final ListHandler listHandler;
	private final ListScrollHandler scrollHandler;
	private final Activity activity;
	private final int listRequest;
	private final int scrollPosition;

	DialogActionListener(MessageMenuListener outer, String msgId,
			ListHandler listHandler,ListScrollHandler
			scrollHandler,Activity activity,int scrollPosition,int listRequest) {
		this.outer=outer;
		this.msgId = msgId;
		this.listHandler = listHandler;
		this.scrollHandler=scrollHandler;
		this.activity=activity;
		this.scrollPosition=scrollPosition;
		this.listRequest=listRequest;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		BaseActivity.deleteMessage(msgId, listHandler, scrollHandler,activity,scrollPosition,listRequest);
	}
}
