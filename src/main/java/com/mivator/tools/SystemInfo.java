package com.mivator.tools;

import android.content.Context;
import android.content.pm.PackageManager;

public final class SystemInfo {
	/**
	 * 1 = 3G, 2 = 2G, other values wifi or none; the codes of BitmapTools.
	 */
	public static int getNetworkType(Context context) {
		return BitmapTools.getNetworkType(context);
	}

	public static int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// A package name the package manager does not know gives 0 rather than an exception.
			return 0;
		}
	}
}
