package app.ui;

import com.mivator.tools.ProgressListener;

final class UploadProgressListener implements ProgressListener {
	final UploadTask2 task;

	UploadProgressListener(UploadTask2 msga) {
		this.task=msga;
	}
	@Override
	public final void onProgress(long transferred) {
		// Percent of contentLength sent, truncated. For example, 1500 of 6000 bytes gives 25.
		float iProgress =((float) transferred/ task.contentLength) * 100;
		task
				.publishUploadProgress(new Integer[]{(int) iProgress});
	}

}
