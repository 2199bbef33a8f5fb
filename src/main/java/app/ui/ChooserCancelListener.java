/*
 * When the file chooser dialog is cancelled, clears the activity's flags for showing folders and
 * for the chooser being open.
 */
package app.ui;

import android.content.DialogInterface;

final class ChooserCancelListener implements DialogInterface.OnCancelListener
{
	final FileChooseTask task;

	ChooserCancelListener(FileChooseTask task)
	{
		this.task = task;
	}

	public final void onCancel(DialogInterface dialog)
	{
		task.activity.showFolders = false;
		task.activity.chooserShown = false;
	}

}
