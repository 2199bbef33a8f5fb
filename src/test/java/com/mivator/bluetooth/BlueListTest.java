package com.mivator.bluetooth;

import static com.mivator.bluetooth.BlueListActivity.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.*;
import android.content.Intent;
import android.widget.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import app.ui.*;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class BlueListTest {
	@Test
	public void listFindsAppPhonesPairsWithOneAndOpensTheTransfer() {
		ActivityController<BlueListActivity> screen = BluePath.openList();
		BlueListActivity list = screen.get();
		ListView lv = (ListView) list.findViewById(R.id.lv);
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		Intent visible = shadowOf(list).getNextStartedActivity();
		assertEquals(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE, visible.getAction());
		// Visible to other phones for 300 seconds.
		assertEquals(300, visible.getIntExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 0));
		// Bluetooth was off: the screen turns it on, and searches once it is on
		assertTrue(adapter.isEnabled());
		// Turning on is not enough to search: the search starts only on the STATE_ON broadcast.
		assertFalse(adapter.isDiscovering());
		BluePath.bluetoothOn();
		assertTrue(adapter.isDiscovering());
		// The app's mark, then the 速递号; other phones find this one by that mark.
		assertEquals(BLUETOOTH_NAME_HEAD + "100001", adapter.getName());

		BluetoothDevice alice = BluePath.phoneOf("alice", BlueSendTest.ADDR);
		BluetoothDevice headset = adapter.getRemoteDevice("11:22:33:44:55:66");
		shadowOf(headset).setName("耳机");
		// alice twice and a headset without the mark, to check both the filter and the duplicate.
		for (BluetoothDevice found : new BluetoothDevice[] {alice, headset, alice}) {
			BluePath.found(found);
		}
		assertEquals("only phones running the app, each once", 1, lv.getAdapter().getCount());
		assertEquals("alice", ((TextView) lv.getAdapter().getView(0, null, lv)).getText().toString());
		// a nearby device asks to pair: the phone answers with no PIN of its own, the user decides
		BluePath.broadcast(new Intent(BluetoothDevice.ACTION_PAIRING_REQUEST).putExtra(BluetoothDevice.EXTRA_DEVICE, headset));
		assertNull(shadowOf(headset).getPin());

		// tapping the unpaired phone pairs with the app's PIN; the other phone accepts
		shadowOf(alice).setCreatedBond(true);
		BluePath.tapRow(lv, 0);
		assertEquals(BluetoothDevice.BOND_BONDED, alice.getBondState());
		// The PIN is sent as the bytes of the string.
		assertArrayEquals("136542".getBytes(), shadowOf(alice).getPin());
		// Bonding alone opens nothing; the transfer screen waits for the BOND_BONDED broadcast
		// below.
		assertNull(shadowOf(list).getNextStartedActivity());
		BluePath.broadcast(new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED).putExtra(BluetoothDevice.EXTRA_DEVICE, alice)
				.putExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_BONDED));
		Intent main = shadowOf(list).getNextStartedActivity();
		assertEquals(BlueMainActivity.class.getName(), main.getComponent().getClassName());
		// Mark and name, the splitter, then the address: what the transfer screen gets to reach
		// the phone.
		assertEquals(BLUETOOTH_NAME_HEAD + "alice" + BLUETOOTH_NAME_ADDRESS_SPLITTER + BlueSendTest.ADDR,
				main.getStringExtra("nameaddress"));

		list.findViewById(R.id.btnSearch).performClick();
		assertEquals("searching again starts afresh", 0, lv.getAdapter().getCount());
		assertTrue(adapter.isDiscovering());

		// leaving takes the app's mark out of the name and turns Bluetooth off again
		screen.pause().stop().destroy();
		// Bluetooth goes off after the screen is gone, not at once, hence the wait.
		Phone.waitFor("Bluetooth off again", () -> !adapter.isEnabled());
		assertFalse(adapter.getName().contains(BLUETOOTH_NAME_HEAD));
	}
}
