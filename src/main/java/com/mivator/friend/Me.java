/*
 * Lets the user view and change their own name and number. onCreate fills the two fields from the
 * stored IS_UPDATE_USERNAME and IS_UPDATE_USERDATA preferences. A field keeps its layout text when
 * its value was never stored. The preferences object goes to MeUpdateClickListener for the save.
 * The back key leaves to MainList through returnToMainList, and the back button goes to
 * MeReturnClickListener.
 */
package com.mivator.friend;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.EditText;

import com.baidu.mobstat.StatService;
import com.mivator.tools.DeviceUtils;

import app.ui.R;

public class Me extends Activity {

	Button updateButton;
	Button backButton;
	String sessionKey;
	String username;
	String imei;
	EditText nameEdit;
	EditText numberEdit;
	private String updateData;
	private String updateUsername;
	/**
	 * Set to this activity in onCreate and used to build the return intent.
	 */
	private Context context;

	final void returnToMainList() {
		Intent in = new Intent(this.context,MainList.class);
		startActivity(in);
		finish();
		overridePendingTransition(R.anim.feather_slide_in_left, R.anim.feather_slide_out_right);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.friend_me);

		this.context = this;
		// The session key, username and imei are kept in package-visible fields, which the
		// listeners that receive this activity can read.
		sessionKey = DeviceUtils.getSessionKey(getBaseContext());
		
		SharedPreferences prefs = getSharedPreferences(
				"mivator_preferences", Context.MODE_PRIVATE);
		username = prefs.getString("XMPP_USERNAME", "");
		imei = prefs.getString("IMEI", "");
		updateData = prefs.getString("IS_UPDATE_USERDATA", null);
		updateUsername = prefs.getString("IS_UPDATE_USERNAME", null);
		backButton = (Button)this.findViewById(R.id.back);
		backButton.setOnClickListener(new MeReturnClickListener(this));
		nameEdit = (EditText)this.findViewById(R.id.me_name);
		if(updateUsername!=null) {
			nameEdit.setText(updateUsername);
		}
		numberEdit = (EditText)this.findViewById(R.id.me_number);
		if(updateData!=null) {
		numberEdit.setText(updateData);
		}
		updateButton = (Button)this.findViewById(R.id.updateButton);
		updateButton.setOnClickListener(new MeUpdateClickListener(this,prefs));
		

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back returns to MainList and finishes this screen, and the default handling still runs
		// afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			returnToMainList();
		}
		return super.onKeyDown(keyCode, event);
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
