package com.mivator.bluetooth;

import android.bluetooth.BluetoothDevice;

import java.lang.reflect.Method;

/**
 * Pairing calls on BluetoothDevice made through reflection, so that the methods a platform hides
 * can still be reached; each returns what the called method returns.
 */
public class ClsUtils {

	/**
	 * 与设备配对
	 */
	static boolean createBond(Class<?> btClass, BluetoothDevice btDevice)
			throws Exception {
		// getMethod finds public methods only; a missing one throws NoSuchMethodException to the
		// caller.
		Method createBondMethod = btClass.getMethod("createBond");
		// invoke returns the result boxed, hence the cast to Boolean.
		Boolean returnValue = (Boolean) createBondMethod.invoke(btDevice);
		return returnValue.booleanValue();
	}

	/**
	 * 设置配对Pin
	 */
	static boolean setPin(Class<?> btClass, BluetoothDevice btDevice,
			String str) throws Exception {
		Method setPinMethod = btClass.getMethod("setPin", byte[].class);
		// The PIN goes as str.getBytes(), in the platform default charset.
		Boolean returnValue = (Boolean) setPinMethod.invoke(btDevice,
				str.getBytes());
		return returnValue.booleanValue();
	}

	/**
	 * 取消配对时的用户输入；平台没有这个方法时抛出 NoSuchMethodException
	 */
	static boolean cancelPairingUserInput(Class<?> btClass,
			BluetoothDevice device) throws Exception {
		Method cancelMethod = btClass.getMethod("cancelPairingUserInput");
		Boolean returnValue = (Boolean) cancelMethod.invoke(device);
		return returnValue.booleanValue();
	}
}
