/*
 * When the dialog is cancelled, it cancels `activity.currentTask` by passing true to its `cancel`
 * method.
 */
package app.ui;

import android.content.DialogInterface;

final class TaskCancelListener implements DialogInterface.OnCancelListener {
    final BaseActivity activity;

    TaskCancelListener(BaseActivity baseActivity) {
        this.activity = baseActivity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        activity.currentTask.cancel(true);
    }
}
