package app.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

/**
 * Settings menu. SettingsItemListener handles taps by row position, and SettingsCloseListener
 * handles the close button.
 */
public class Settings extends Activity{
	
	// The row order is fixed: SettingsItemListener branches on these positions.
	static final String[] ROWS = { "个性速递号", "授权码", "短信邀请好友发送", "使用帮助", "意见反馈", "清空消息" };
	
	ListView settingsList;
	Button backButton;
	
	String uniqueCode;
	String permitCode;
	String imei;
	String xmppUsername;
	
	/**
	 * Clears only after the positive button; cancel has no listener and just closes the dialog.
	 */
	void showClearDialog() {
		new AlertDialog.Builder(this).setTitle("消息速递").setMessage("确定要清空所有未锁定的消息吗？")
				.setPositiveButton("确定", new DeletePushDialogListener(this)).setNegativeButton("取消", null).show();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings);
		
		settingsList = (ListView) findViewById(R.id.settingsList);
		settingsList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, ROWS));
		settingsList.setOnItemClickListener(new SettingsItemListener(this));
		
		backButton = (Button) findViewById(R.id.back);
		backButton.setOnClickListener(new SettingsCloseListener(this));
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Read on every return, so the invite text shows codes changed in Uniquechg or Permitchg.
		SharedPreferences prefs = getSharedPreferences("mivator_preferences", MODE_PRIVATE);
		// Keys not yet stored read as "", so these fields are never null after onResume.
		uniqueCode = prefs.getString("UNIQUE", "");
		permitCode = prefs.getString("PERMITCODE", "");
		imei = prefs.getString("IMEI", "");
		xmppUsername = prefs.getString("XMPP_USERNAME", "");
	}

}
