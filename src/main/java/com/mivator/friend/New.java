/*
 * Adds a new contact, reusing the edit layout with the delete button hidden. The name and number
 * come from the intent extras when MainList opens this screen after a contact pick. When it is
 * opened from the add menu those extras are absent, so the fields stay empty. The session key,
 * username and imei read here, along with the field references, are what NewAddFriendClickListener
 * can reach through this activity.
 */
package com.mivator.friend;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.baidu.mobstat.StatService;
import com.mivator.tools.DeviceUtils;

import app.ui.R;

public class New extends Activity {

	Button updateButton;
	Button backButton;
	Button deleteButton;
	String sessionKey;
	String username;
	String imei;
	Context context;
	EditText nameEdit;
	EditText codeEdit;
	EditText numberEdit;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.friend_edit);
		this.context = this;
		sessionKey = DeviceUtils.getSessionKey(getBaseContext());
		SharedPreferences prefs = getSharedPreferences(
				"mivator_preferences", Context.MODE_PRIVATE);
		username = prefs.getString("XMPP_USERNAME", "");
		imei = prefs.getString("IMEI", "");

		backButton = (Button) this.findViewById(R.id.back);
		backButton.setOnClickListener(new NewBackClickListener(this));
		nameEdit = (EditText) this.findViewById(R.id.fri_name);
		codeEdit = (EditText) this.findViewById(R.id.fri_code);
		numberEdit = (EditText) this.findViewById(R.id.fri_number);

		deleteButton = (Button) this.findViewById(R.id.deleteButton);
		// GONE rather than INVISIBLE, so the hidden button takes no space in the layout.
		deleteButton.setVisibility(View.GONE);

		Intent intent = this.getIntent();
		// The code field is never prefilled; only the name and number are.
		if (intent != null) {
			nameEdit.setText(intent.getStringExtra("c_name"));
			numberEdit.setText(intent.getStringExtra("c_number"));
		}

		updateButton = (Button) this.findViewById(R.id.updateButton);

		updateButton.setOnClickListener(new NewAddFriendClickListener(this));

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
