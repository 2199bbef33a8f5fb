/*
 * Confirms and sends a forwarded message to one contact, shown full screen without a title bar.
 * onCreate takes the contact name and number, the message id, body and JSON, a list position and a
 * "gone" flag from the Intent, plus the device id, username and IMEI. It hands the activity to
 * SendButtonListener and to SmsSendClickListener, which also gets the position. progressDialog is
 * created here with a sending message but is not shown in this class. onDestroy dismisses it if it
 * is still showing.
 */
package app.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.mivator.tools.DeviceUtils;

public class ForwardSms extends Activity {

	String deviceId;
	String username;
	String imei;

	Button sudiButton;
	Button sendSmsButton;
	TextView sudiText;
	TextView sendNameView;
	protected ProgressDialog progressDialog;
	String postSendText;

	String msgId;
	String msgBody;
	String json;
	String contactName;
	String tel;
	int position;
	boolean gone = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to come before setContentView. The fullscreen flag hides the
		// status bar.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		final Activity activity = this;
		activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forwardsms);

		deviceId = DeviceUtils.getDeviceId(getBaseContext());
		final SharedPreferences prefs = getSharedPreferences(
				"mivator_preferences", MODE_PRIVATE);
		username = prefs.getString("XMPP_USERNAME", "");
		imei = prefs.getString("IMEI", "");

		postSendText = getResources().getString(R.string.push_postsend);
		progressDialog = new ProgressDialog(activity);
		progressDialog.setMessage("正在发送...");

		Intent intent = getIntent();
		contactName = intent.getStringExtra("name");
		tel = intent.getStringExtra("tel");
		msgId = intent.getStringExtra("msgId");
		msgBody = intent.getStringExtra("msgBody");
		json = intent.getStringExtra("json");
		// Defaults to 0 when the caller sends no position.
		position = intent.getIntExtra("position", 0);

		sudiText = (TextView) findViewById(R.id.sudi_text);

		sendNameView = (TextView) findViewById(R.id.sendname);

		sudiButton = (Button) findViewById(R.id.sudi_btn);

		gone = intent.getBooleanExtra("gone", false);
		// The "gone" flag picks the caption: the direct-send text when true, otherwise the contact
		// name.
		if (gone) {
			sendNameView.setText("直接发送");
		} else {
			sendNameView.setText("姓名：" + contactName);
		}

		sudiButton.setOnClickListener(new SendButtonListener(ForwardSms.this));

		sendSmsButton = (Button) findViewById(R.id.sendsms_btn);
		sendSmsButton.setOnClickListener(new SmsSendClickListener(
				ForwardSms.this, position));

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing a dialog that is still showing before the activity goes away avoids a
		// leaked-window error.
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
	}
}
