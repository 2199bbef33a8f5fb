/*
 * Cancelling the file-search progress dialog also cancels the chooser dialog that the same
 * FileChooseTask created.
 */
package app.ui;

import android.content.DialogInterface;

final class ProgressCancelListener implements DialogInterface.OnCancelListener
{
    final FileChooseTask task;

    ProgressCancelListener(FileChooseTask task)
    {
        this.task = task;
    }

    public final void onCancel(DialogInterface dialog)
    {
    	task.activity.chooserDialog.cancel();
    }
}
