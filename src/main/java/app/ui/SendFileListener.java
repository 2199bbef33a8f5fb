/*
 * A dialog button listener that passes the file given at construction to activity.onFileChosen,
 * whichever button was pressed.
 */
package app.ui;

import android.content.DialogInterface;

import java.io.File;

final class SendFileListener implements DialogInterface.OnClickListener {
	final Viewmsg activity;
	private final File file;
	SendFileListener(Viewmsg activity,File file) {
		this.activity=activity;
		this.file=file;
	}
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.onFileChosen(file);
	}

}
