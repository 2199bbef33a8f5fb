package com.mivator.bluetooth;

/**
 * Undoes BlueListActivity.changeBluetoothName when the list closes: takes BLUETOOTH_NAME_HEAD out
 * of the local adapter's name, trying as often as the renaming does, and turns Bluetooth off again
 * if it was off when the list opened.
 */
final class BluetoothNameRestorer extends Thread {

	private final BlueListActivity activity;

	BluetoothNameRestorer(BlueListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// The name is re-read each pass, so a setName not yet applied is retried; a null name or
		// one without the head ends the loop.
		for (int i = 0; i < BlueListActivity.TRY_MAX_NUM; i++) {
			String name = activity.blueAdapter.getName();
			if (name == null || !name.contains(BlueListActivity.BLUETOOTH_NAME_HEAD)) {
				break;
			}
			activity.blueAdapter.setName(name.replace(
					BlueListActivity.BLUETOOTH_NAME_HEAD, ""));
		}
		if (!activity.bluetoothStartOpened) {
			activity.blueAdapter.disable();
		}
	}
}
