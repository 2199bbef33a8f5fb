package com.mivator.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class BluetoothConnectActivityReceiver extends BroadcastReceiver {

	// 填写蓝牙配对Pin
	private String pairingPin = "0";

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();

		// 当收到蓝牙配对请求，尝试进行匹配。
		if (action.equals("android.bluetooth.device.action.PAIRING_REQUEST")) {

			BluetoothDevice bluetoothDevice = intent
					.getParcelableExtra("android.bluetooth.device.extra.DEVICE");
			Log.i("tag111", "ddd");
			try {
				ClsUtils.setPin(bluetoothDevice.getClass(), bluetoothDevice,
						pairingPin); // 手机和蓝牙配对
				ClsUtils.createBond(bluetoothDevice.getClass(), bluetoothDevice);

				// 设置后关闭对话框。
				ClsUtils.cancelPairingUserInput(bluetoothDevice.getClass(),
						bluetoothDevice);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

}
