/*
 * Broadcast receiver that only writes an info log entry when the action is the Bluetooth pairing
 * request, and ignores every other action.
 */
package com.mivator.bluetooth;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class BluetoothConnectActivityReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();

		// 收到蓝牙配对请求时不代填Pin、不关闭对话框：是否配对由用户在系统的配对对话框里确认。
		if (action.equals("android.bluetooth.device.action.PAIRING_REQUEST")) {
			Log.i("tag111", "ddd");
		}

	}

}
