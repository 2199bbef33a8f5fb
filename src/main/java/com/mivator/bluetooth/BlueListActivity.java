/*
 * Lists nearby Bluetooth devices and opens the transfer screen for the one picked. onCreate builds
 * the views and shows the search dialog, then asks to make this device discoverable. It then
 * either starts discovery and renames the local adapter, or asks the adapter to turn on. Last, it
 * registers mBluetoothReceiver for discovery, adapter-state and bond broadcasts. Clicking an entry
 * cancels discovery, then pairs with the device or, if it is already bonded, passes the entry to
 * BlueMainActivity.
 */
package com.mivator.bluetooth;

import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.baidu.mobstat.StatService;
import com.mivator.tools.DeviceUtils;
import com.mivator.tools.Logger;

import java.util.ArrayList;

import app.ui.R;

public class BlueListActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	/**
	 * Marker put in front of the local adapter name; BlueMainActivity splits the passed entry on
	 * it and keeps index 1, so every entry handed over must contain it.
	 */
	public final static String BLUETOOTH_NAME_HEAD = "mivator_bluetooth_name_head@@@";
	/**
	 * Divides an entry into name and address: the part after it, index 1 of the split, is taken as
	 * the MAC address.
	 */
	public final static String BLUETOOTH_NAME_ADDRESS_SPLITTER = "mivator_bluetooth_name_header_spliter@@@";
	public final static int TRY_MAX_NUM = 100;
	/**
	 * PIN passed to ClsUtils.setPin between the two bond requests in privateSetBounded.
	 */
	final String strPsw = "136542";
	DeviceListAdapter listadapter;
	/**
	 * Indexed by the clicked list position in onItemClick; onClick empties it before each new
	 * scan.
	 */
	ArrayList<String> deviceslist = new ArrayList<String>();
	ProgressDialog searchDevicesPd;
	boolean bluetoothStartOpened;
	BluetoothAdapter blueAdapter;
	private String newBluetoothName;
	private BroadcastReceiver mBluetoothReceiver = new BluetoothStateReceiver(this);
	private ListView deviceListView;
	private Button btnSearch;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.blue_list);
		// findviews must run before initdata, which shows the dialog findviews creates and sets
		// the adapter on the list view it finds.
		findviews();
		initdata();
		initBluetooth();
		setlistener();
	}

	private void findviews() {
		deviceListView = (ListView) findViewById(R.id.lv);
		btnSearch = (Button) findViewById(R.id.btnSearch);

		searchDevicesPd = new ProgressDialog(this);
		searchDevicesPd.setMessage("搜索附近设备...");
		searchDevicesPd.setCancelable(true);
	}

	private void setlistener() {
		deviceListView.setOnItemClickListener(this);
		btnSearch.setOnClickListener(this);
	}

	private void initBluetooth() {
		
		blueAdapter = BluetoothAdapter.getDefaultAdapter();
		setDiscoverable();
		// When Bluetooth is off only enable() is requested here; searchDevices and
		// changeBluetoothName are not called on that path, and ACTION_STATE_CHANGED is among the
		// actions registered below.
		if (checkStartBlueState()) {
			searchDevices();
			changeBluetoothName();
		} else {
			blueAdapter.enable();
		}

		IntentFilter bluetoothFilter = new IntentFilter();
		bluetoothFilter.addAction(BluetoothDevice.ACTION_FOUND);// 用BroadcastReceiver来取得搜索结果
		bluetoothFilter
				.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		bluetoothFilter
				.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
		bluetoothFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		bluetoothFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
		registerReceiver(mBluetoothReceiver, bluetoothFilter);

	}

	private void setDiscoverable() {
		Intent discoverableIntent = new Intent(
				BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
		discoverableIntent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION,
				300);
		startActivityForResult(discoverableIntent, 255);
	}

	/**
	 * 改名，方便对方识别
	 */
	final void changeBluetoothName() {
		// A missing extra gives null, and string concatenation then sets the name to the marker
		// followed by "null".
		newBluetoothName = getIntent().getStringExtra("username");
		int i = 0;
		// Rereads the adapter name on each pass and stops once it contains the marker, so at most
		// TRY_MAX_NUM setName calls are made; if the name already has the marker, none are.
		for (i = 0; i < TRY_MAX_NUM; i++) {
			if (blueAdapter.getName().contains(BLUETOOTH_NAME_HEAD)) {
				break;
			}
			blueAdapter.setName(BLUETOOTH_NAME_HEAD + newBluetoothName);
			Logger.log("devuser", "set name times=" + (i + 1));
		}

	}

	private void initdata() {
		searchDevicesPd.show();
		listadapter = new DeviceListAdapter(this);
		deviceListView.setAdapter(listadapter);
	}

	/**
	 * 搜索设备
	 */
	final void searchDevices() {
		if (blueAdapter.isDiscovering()) {
			blueAdapter.cancelDiscovery();
		}
		blueAdapter.startDiscovery();
	}

	private boolean checkStartBlueState() {
		if (blueAdapter.isEnabled()) {
			bluetoothStartOpened = true;
			return true;
		} else {
			bluetoothStartOpened = false;
			return false;
		}
	}

	private void privateSetBounded(BluetoothDevice target) {
		// An exception from any of the three ClsUtils steps ends pairing with a toast; steps
		// already done are not undone.
		try {
			ClsUtils.createBond(target.getClass(), target);
			ClsUtils.setPin(target.getClass(), target, strPsw);
			ClsUtils.createBond(target.getClass(), target);
		} catch (Exception e) {
			DeviceUtils.showToast("配对失败", this);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnSearch:
			searchDevicesPd.show();
			deviceslist.clear();
			listadapter.notifyDataSetChanged();
			searchDevices();
			break;
		}

	}

	void goToBlueMain(String item) {
		Intent intent = new Intent(getApplicationContext(), BlueMainActivity.class);
		intent.putExtra("nameaddress", item);
		startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		restoreBluetoothName();
		unregisterReceiver(mBluetoothReceiver);
		super.onDestroy();
	}

	private void restoreBluetoothName() {
		new BluetoothNameRestorer(this).start();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		String item = deviceslist.get(position);
		// Example: an entry made of a name, the splitter, then 00:11:22:33:44:55 yields that
		// address; an entry without the splitter throws ArrayIndexOutOfBoundsException here.
		String address = item.split(BLUETOOTH_NAME_ADDRESS_SPLITTER)[1];

		blueAdapter.cancelDiscovery();
		BluetoothDevice btDev = blueAdapter.getRemoteDevice(address);
		// Bonded devices open the transfer screen and unbonded ones are paired; a device in
		// BOND_BONDING matches neither branch, so the click does nothing.
		if (btDev.getBondState() == BluetoothDevice.BOND_BONDED) {
			goToBlueMain((String) listadapter.getItem(position));
		} else if (btDev.getBondState() == BluetoothDevice.BOND_NONE) {
			privateSetBounded(btDev);
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

}
