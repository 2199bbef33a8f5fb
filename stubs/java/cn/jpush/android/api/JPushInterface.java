// Stand-in for the JPush push SDK (cn.jpush.android.api), which is not available here: the
// broadcast actions and extras MyReceiver reads, with the SDK's string values, and a tag binding
// that does nothing. Without the SDK no push arrives; such broadcasts can still be sent to
// MyReceiver by hand.
package cn.jpush.android.api;

import android.content.Context;

import java.util.Set;

public class JPushInterface {
	public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
	public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
	public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";

	public static void setAliasAndTags(Context context, String alias, Set<String> tags) {
	}
}
