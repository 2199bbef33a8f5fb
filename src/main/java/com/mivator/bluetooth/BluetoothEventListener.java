package com.mivator.bluetooth;

import android.os.Message;

import java.io.IOException;

/**
 * Takes MBluetoothManager's events to BlueMainActivity: starts the picture server once Bluetooth
 * is on, and shows receive progress and received pictures on the UI thread.
 */
final class BluetoothEventListener {

	private final BlueMainActivity activity;

	BluetoothEventListener(BlueMainActivity activity) {
		this.activity = activity;
	}

	/** UI thread. */
	void onBluetoothOn() {
		// serverStarted is set only when initServer returns; a failure leaves it as it was and is
		// only logged.
		try {
			activity.bluetoothManager.initServer();
			activity.serverStarted = true;
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** UI thread. */
	void onBluetoothOff() {
		activity.serverStarted = false;
	}

	/** Receiving thread. */
	void onReceiveProgress(int percent) {
		// Progress goes through mainHandler as MSG_PROGRESS, since the dialog may only be touched
		// on the UI thread.
		Message msg = activity.mainHandler.obtainMessage(BlueMainActivity.MSG_PROGRESS);
		msg.arg1 = percent;
		msg.sendToTarget();
	}

	/**
	 * Receiving thread; path is the saved picture, or null when the transfer failed.
	 */
	void onReceiveEnd(final String path) {
		activity.mainHandler.post(new Runnable() {
			@Override
			public void run() {
				activity.progressDialog.dismiss();
				if (path == null) {
					return;
				}
				// The receive strip gets its adapter with the first picture received.
				if (activity.receiveAdapter == null) {
					activity.receiveAdapter = new PictureHoriListAdapter(activity,
							activity.receivedList);
					activity.receiveHoriList.setListAdapter(activity.receiveAdapter);
				}
				activity.addReceivedPicture(path);
			}
		});
	}
}
