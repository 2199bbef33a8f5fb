package app.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.mivator.core.FormRequest;
import com.mivator.external.getFileList;
import com.mivator.tools.BitmapTools;
import com.mivator.tools.DeviceUtils;
import com.mivator.tools.PushRegistrar;

import java.util.HashSet;
import java.util.Set;

/**
 * 启动页：检查SD卡和网络，用设备号登录，保存用户信息后进入消息列表（由外部应用启动时回到getFileList）。
 */
public class Splash_Activity extends Activity {
	/**
	 * Static, and set on every onCreate before the SD card check.
	 */
	static String appVersion;

	String imei;
	// The push registration id MyReceiver stored, if one arrived before this login.
	String pushVersion;

	// Filled by SplashLoginCallback from the login reply.
	String xmppUsername;
	String domain;
	String uniqueId;
	String permitCode;
	String modifyDomain;
	String initDomain;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		imei = DeviceUtils.getImei(this);
		appVersion = DeviceUtils.getVersionName(this);
		// 没有SD卡时只能退出：消息库和缓存都在SD卡上
		if (!ApplicationGlobal.instance.isSDCardMounted) {
			new AlertDialog.Builder(this).setTitle("提示")
					.setMessage("未检测到SD卡，请插入SD卡后再启动")
					.setPositiveButton("退出", new SplashExitListener(this))
					.show();
			// No delayed message is sent, so continueStartup never runs without an SD card.
			return;
		}
		// SplashHandler gets message 0 after 1500 ms, so the splash shows for at least that long.
		new SplashHandler(this).sendEmptyMessageDelayed(0, 1500);
	}

	void continueStartup() {
		// Without a network the login is not sent; the dialog offers settings or retry.
		if (!DeviceUtils.isNetworkAvailable(this)) {
			new AlertDialog.Builder(this).setTitle("网络提示")
					.setMessage("当前网络不可用，请设置网络后重试")
					.setPositiveButton("设置", new SplashNetworkSettingsListener(this))
					.setNegativeButton("重试", new SplashNetworkRetryListener(this))
					.show();
			return;
		}
		// Read here, after the delay, so an id stored meanwhile is seen; null when none arrived.
		pushVersion = getSharedPreferences("mivator_preferences", MODE_PRIVATE)
				.getString("NOTIFICATION_ID", null);
		// 登录：结果在SplashLoginCallback中处理，失败时停留在启动页
		FormRequest client = FormRequest.create(this, getString(R.string.push_login));
		client.addParam("imei", imei);
		client.addParam("version", appVersion);
		client.addCallback(new SplashLoginCallback(this));
		client.send();
	}

	/**
	 * Runs after SplashLoginCallback has filled the fields; commit() writes before returning, so
	 * the next screen reads the new values.
	 */
	void applyLoginResult() {
		SharedPreferences.Editor editor = getSharedPreferences("mivator_preferences", MODE_PRIVATE).edit();
		editor.putString("XMPP_USERNAME", xmppUsername);
		editor.putString("IMEI", imei);
		// The title shows the 速递号, which the server calls domain.
		editor.putString("UNIQUE", domain);
		editor.putString("PERMITCODE", permitCode);
		editor.putString("MODIFYDOMAIN", modifyDomain);
		editor.commit();
		BitmapTools.setReady(true);
	}

	/**
	 * Registers a push id that arrived before the login, as MyReceiver does for one that arrives
	 * while logged in. PushRegistrar reads uid and imei itself.
	 */
	static void sendRegistration(Context context, String regId, String uid, String imei, String appVersion) {
		if (regId == null) {
			return;
		}
		PushRegistrar.register(context, "_ANDROID_" + regId);
		Set<String> tagSet = new HashSet<String>();
		tagSet.add(uid);
		JPushInterface.setAliasAndTags(context, null, tagSet);
		context.getSharedPreferences("mivator_preferences", MODE_PRIVATE).edit()
				.putBoolean("ISBINDTAG", true).commit();
	}

	void startNextScreen() {
		Intent intent = getIntent();
		// Started by getFileList for lack of a user: hand its extras back to it.
		if (intent.getStringExtra("key") != null) {
			// getExtras() is non-null here, since "key" was found in it.
			startActivity(new Intent(this, getFileList.class).putExtras(intent.getExtras()));
		} else {
			startActivity(new Intent(this, Viewmsg.class));
		}
		// finish() removes the splash, so back from the next screen does not return here.
		finish();
	}

	static void restartApp(Context context) {
		Intent intent = new Intent(context, Splash_Activity.class);
		// From the application context; CLEAR_TASK also closes the splash that showed the dialog.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		context.startActivity(intent);
	}
}
