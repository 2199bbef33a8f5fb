package app.ui;

import com.mivator.tools.ProgressListener;

final class DirectUploadProgressListener implements ProgressListener {
	final FileUploadTask task;

	DirectUploadProgressListener(FileUploadTask task) {
		this.task=task;
	}
	@Override
	public final void onProgress(long transferred) {
		// Same percent as CloudUploadProgressListener, used on the direct upload path: 3000 of 6000
		// bytes gives 50.
		float percent = ((float) transferred/ task.contentLength) * 100;
		// If contentLength is 0, the quotient is infinite or NaN, and the int cast turns it into
		// Integer.MAX_VALUE or 0.
		task
				.publishUploadProgress(new Integer[]{(int) percent});
	}

}
