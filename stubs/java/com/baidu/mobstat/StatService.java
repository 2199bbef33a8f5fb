// Stand-in for the Baidu mobile analytics SDK (com.baidu.mobstat), which is not available here:
// only the page-visit calls the app makes, and they record nothing.
package com.baidu.mobstat;

import android.content.Context;

public class StatService {
	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
