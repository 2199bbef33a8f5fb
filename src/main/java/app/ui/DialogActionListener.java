package app.ui;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * Holds a menu action until the dialog button is pressed. requestCode is passed before resultCode,
 * in the same order loadMessage takes them.
 */
final class DialogActionListener implements DialogInterface.OnClickListener {
	final MessageMenuListener outer;
	private final String value;
	private final ListHandler callback;
	private final ListScrollHandler listener;
	private final Activity activity;
	private final int resultCode;
	private final int requestCode;

	DialogActionListener(MessageMenuListener outer, String value,
			ListHandler callback,ListScrollHandler
			listener,Activity activity,int requestCode,int resultCode) {
		this.outer=outer;
		this.value = value;
		this.callback = callback;
		this.listener=listener;
		this.activity=activity;
		this.requestCode=requestCode;
		this.resultCode=resultCode;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		BaseActivity.loadMessage(value, callback, listener,activity,requestCode,resultCode);
	}
}
