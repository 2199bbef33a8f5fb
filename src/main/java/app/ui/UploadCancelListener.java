/*
 * Cancelling the upload dialog, for example with the back key, runs finishUpload with a cancel
 * message, which aborts the post and restores the upload button.
 */
package app.ui;

import android.content.DialogInterface;

final class UploadCancelListener implements DialogInterface.OnCancelListener {
	final FileUploadTask task;

	UploadCancelListener(FileUploadTask task) {
		this.task=task;
	}
	@Override
	public final void onCancel(DialogInterface dialog) {
		task.finishUpload("上传文件已取消");
	}

}
