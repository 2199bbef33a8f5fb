package app.ui;

import com.mivator.tools.ProgressListener;

/**
 * Converts cloud-path byte counts to percent; contentLength must be set before the first bytes go
 * out.
 */
final class CloudUploadProgressListener implements ProgressListener {
	final FileUploadTask task;

	CloudUploadProgressListener(FileUploadTask task) {
		this.task=task;
	}
	@Override
	public final void onProgress(long transferred) {
		// Percent of contentLength sent, truncated. For example, 1500 of 6000 bytes gives 25.
		float percent =((float) transferred/ task.contentLength) * 100;
		task
				.publishUploadProgress(new Integer[]{(int) percent});
	}

}
