package com.mivator.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.*;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.*;

import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;

import app.ui.*;

/** The way to the face-to-face screens; the broadcasts the phone's Bluetooth would send. */
final class BluePath {
	/** Launches the app; the upload menu, then "面对面传输". */
	static ActivityController<BlueListActivity> openList() {
		Phone.boot();
		Phone.serve();
		Viewmsg screen = Phone.launch();
		screen.findViewById(R.id.upload_button).performClick();
		ViewGroup rows = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// Every row with that title is tapped; the loop does not stop at the first.
		for (int i = 0; i < rows.getChildCount(); i++) {
			if ("面对面传输".contentEquals(((TextView) rows.getChildAt(i).findViewById(R.id.menu_title)).getText())) {
				rows.getChildAt(i).performClick();
			}
		}
		Intent intent = shadowOf(screen).getNextStartedActivity();
		assertEquals("my 速递号", "100001", intent.getStringExtra("username"));
		// setup runs the screen up to resumed; the controller is returned so a test can take it
		// down again.
		return Robolectric.buildActivity(BlueListActivity.class, intent).setup();
	}

	/** Another phone running the app, its user's name in its Bluetooth name. */
	static BluetoothDevice phoneOf(String user, String address) {
		BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
		shadowOf(device).setName(BlueListActivity.BLUETOOTH_NAME_HEAD + user);
		return device;
	}

	static void broadcast(Intent intent) {
		RuntimeEnvironment.getApplication().sendBroadcast(intent);
		// Runs pending main-thread work, so the receiver has acted before the caller checks.
		Phone.pass(0);
	}

	static void bluetoothOn() {
		broadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
	}

	static void found(BluetoothDevice device) {
		broadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
	}

	static void tapRow(AdapterView<?> view, int pos) {
		// The row's id is its position.
		view.performItemClick(view.getAdapter().getView(pos, null, view), pos, pos);
	}

	/** Opens the list, finds alice's phone, paired before, and taps it: the transfer screen. */
	static BlueMainActivity openMainWithPairedPhone(String address) {
		BlueListActivity list = openList().get();
		bluetoothOn();
		BluetoothDevice alice = phoneOf("alice", address);
		// Bonded before it is found, so the tap opens the transfer screen without a bond
		// broadcast.
		shadowOf(alice).setBondState(BluetoothDevice.BOND_BONDED);
		found(alice);
		tapRow((AdapterView<?>) list.findViewById(R.id.lv), 0);
		// The intent the tap started, built as the system would build it.
		return Robolectric.buildActivity(BlueMainActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
	}
}
