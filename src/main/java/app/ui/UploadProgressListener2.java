package app.ui;

import com.mivator.tools.ProgressListener;

final class UploadProgressListener2 implements ProgressListener {
	final UploadTask2 task;

	UploadProgressListener2(UploadTask2 msga) {
		this.task=msga;
	}
	@Override
	public final void onProgress(long transferred) {
		// Same percent as UploadProgressListener, used on the direct upload path: 3000 of 6000
		// bytes gives 50.
		float iProgress = ((float) transferred/ task.contentLength) * 100;
		task
				.publishUploadProgress(new Integer[]{(int) iProgress});
	}

}
