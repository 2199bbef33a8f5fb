package com.mivator.bluetooth;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

/**
 * Sends the queued pictures one after another (what 0, arg1 = index in pictureList) on a
 * background thread, so a transfer does not hold up the screen.
 */
final class SendHandler extends Handler {

	private static HandlerThread sendThread;

	private final BlueMainActivity activity;

	SendHandler(BlueMainActivity activity) {
		super(sendLooper());
		this.activity = activity;
	}

	// One thread serves every BlueMainActivity of the process.
	private static synchronized Looper sendLooper() {
		// synchronized, so activities created at once still get the one thread; the sends of all
		// of them run in turn.
		if (sendThread == null) {
			sendThread = new HandlerThread("bluetooth-send");
			sendThread.start();
		}
		return sendThread.getLooper();
	}

	@Override
	public void handleMessage(Message msg) {
		// Any other code is ignored.
		if (msg.what == 0) {
			activity.sendPicture(msg.arg1);
		}
	}
}
