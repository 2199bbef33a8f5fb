/*
 * Shows one existing contact for editing and fills the name, code and number fields from the
 * extras that FriendItemClickListener put on the intent. The contact's id, fid and platform, and
 * the push_friend resource string, are not displayed. They go, together with the original values,
 * to the update and delete listeners. Those listeners read the session key, username and imei back
 * from this activity while their requests run. The back button returns to MainList.
 */
package com.mivator.friend;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import com.baidu.mobstat.StatService;
import com.mivator.tools.DeviceUtils;

import app.ui.R;

public class Edit extends Activity {

	Button updateButton;
	Button deleteButton;
	EditText nameEdit;
	EditText codeEdit;
	EditText numberEdit;
	Button backButton;
	String sessionKey;
	String username;
	String imei;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.friend_edit);

		// The session key, username and imei are read once here and kept in package-visible fields
		// for UpdateClickListener and DeleteConfirmListener. Preferences that are missing become
		// empty strings.
		sessionKey = DeviceUtils.getSessionKey(getBaseContext());
		SharedPreferences prefs = getSharedPreferences(
				"mivator_preferences", Context.MODE_PRIVATE);
		username = prefs.getString("XMPP_USERNAME", "");

		imei = prefs.getString("IMEI", "");

		
		updateButton = (Button) this.findViewById(R.id.updateButton);
		deleteButton = (Button) this.findViewById(R.id.deleteButton);
		backButton = (Button) this.findViewById(R.id.back);
		backButton.setOnClickListener(new EditBackListener(this));

		Intent intent = this.getIntent();

		String fid = intent.getStringExtra("c_fid");
		String id = intent.getStringExtra("c_id");
		String code = intent.getStringExtra("c_domain");
		String name = intent.getStringExtra("c_name");
		String platform = intent.getStringExtra("c_plantfrom");
		String number = intent.getStringExtra("c_number");
		String pub = this.getResources().getString(R.string.push_friend);
		
		 nameEdit = (EditText)this.findViewById(R.id.fri_name);
		 codeEdit = (EditText)this.findViewById(R.id.fri_code);
		 numberEdit = (EditText)this.findViewById(R.id.fri_number);
		 nameEdit.setText(name);
		 codeEdit.setText(code);
		 numberEdit.setText(number);
		
		// Both listeners get the values as they were loaded. UpdateClickListener instead reads the
		// edited text from the fields at click time.
		updateButton.setOnClickListener(new UpdateClickListener(this,pub,fid,code,platform,number,name,id));
		deleteButton.setOnClickListener(new DeleteClickListener(this,pub,fid,code,platform,number,name,id));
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
