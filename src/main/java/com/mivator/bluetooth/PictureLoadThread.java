package com.mivator.bluetooth;

/**
 * Started in BlueMainActivity.onCreate and interrupted in onDestroy. The adapters take their
 * thumbnails from MediaStore as they draw, so there is nothing to load ahead here.
 */
final class PictureLoadThread extends Thread {

	PictureLoadThread(BlueMainActivity activity) {
		setPriority(Thread.MIN_PRIORITY);
	}

	/**
	 * run returns at once, so the thread ends right after it starts.
	 */
	@Override
	public void run() {
	}
}
