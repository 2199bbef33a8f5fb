package com.mivator.tools;

import android.util.Log;

/**
 * Thin wrappers over android.util.Log.
 */
public final class Logger {
	public static void log(String tag, String msg) {
		// Verbose level, the lowest, below debug.
		Log.v(tag, msg);
	}

	public static void debug(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void info(String tag, String msg) {
		Log.i(tag, msg);
	}
}
