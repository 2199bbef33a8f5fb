package app.ui;

import android.content.DialogInterface;

final class ProgressCancelListener implements DialogInterface.OnCancelListener
{
    final FileChooseTask task;

    ProgressCancelListener(FileChooseTask paramFileChooseTask)
    {
        task = paramFileChooseTask;
    }

    /**
     * Cancelling the progress dialog also cancels the chooser, which in turn runs
     * ChooserCancelListener.
     */
    public final void onCancel(DialogInterface paramDialogInterface)
    {
    	task.activity.chooserDialog.cancel();
    }
}
