package com.mivator.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Bluetooth events for BlueListActivity: lists found devices that run the app (their name
 * carries BLUETOOTH_NAME_HEAD), searches once Bluetooth is on, and opens the transfer screen once
 * a device is bonded. Pairing requests are left to the user in the system's pairing dialog.
 */
final class BluetoothStateReceiver extends BroadcastReceiver {

	private final BlueListActivity activity;

	BluetoothStateReceiver(BlueListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// Only the FOUND and bond branches use device; state and discovery broadcasts carry no
		// EXTRA_DEVICE.
		BluetoothDevice device = intent
				.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

		if (BluetoothDevice.ACTION_FOUND.equals(action)) {
			String name = device.getName();
			if (name == null || !name.contains(BlueListActivity.BLUETOOTH_NAME_HEAD)) {
				return;
			}
			String item = name + BlueListActivity.BLUETOOTH_NAME_ADDRESS_SPLITTER
					+ device.getAddress();
			// A device may be reported more than once during a search; the contains check keeps
			// one entry.
			if (!activity.deviceslist.contains(item)) {
				activity.deviceslist.add(item);
				activity.listadapter.notifyDataSetChanged();
			}
		} else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
			activity.searchDevicesPd.dismiss();
		} else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
			// BlueListActivity turned Bluetooth on itself; search and rename once it is on.
			if (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE,
					BluetoothAdapter.ERROR) == BluetoothAdapter.STATE_ON) {
				activity.searchDevices();
				activity.changeBluetoothName();
			}
		} else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
			if (intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE,
					BluetoothDevice.BOND_NONE) == BluetoothDevice.BOND_BONDED) {
				// Matched by the address suffix, since the entry's name part is the name seen when
				// found; the first match opens.
				String suffix = BlueListActivity.BLUETOOTH_NAME_ADDRESS_SPLITTER
						+ device.getAddress();
				for (String item : activity.deviceslist) {
					if (item.endsWith(suffix)) {
						activity.goToBlueMain(item);
						break;
					}
				}
			}
		}
	}
}
