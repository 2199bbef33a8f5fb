package app.ui;

import android.content.DialogInterface;

import java.io.File;

/**
 * Dialog button that hands the file it was built with to the activity's onFileChosen.
 */
final class SendFileListener implements DialogInterface.OnClickListener {
	final Viewmsg outer;
	private final File file;
	SendFileListener(Viewmsg msga,File file2) {
		this.outer=msga;
		this.file=file2;
	}
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		outer.onFileChosen(file);
	}

}
