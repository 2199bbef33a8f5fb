/*
 * Lists the user's contacts and routes to the other friend screens. onCreate reads the session
 * key, username, imei and the user's own stored name and number. It binds the friend maps from
 * DeviceUtils.loadFriends to the list and connects the back, menu, me and add rows to their
 * listeners. A phone contact picked from the add menu comes back through onActivityResult with
 * request code 0 and opens New prefilled. Leaving goes to the messages screen through
 * openMessages.
 */
package com.mivator.friend;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.mivator.tools.DeviceUtils;

import java.util.ArrayList;
import java.util.HashMap;

import app.ui.R;
import app.ui.Viewmsg;

public class MainList extends ListActivity {
	Button backButton;
	Button settingsButton;
	private String sessionKey;
	private String username;
	private String imei;
	private String updateData;
	private String updateUsername; 
	/**
	 * Set to this activity in onCreate; the listeners use it to build intents.
	 */
	Context context;
	RelativeLayout refillLayout;
	RelativeLayout addContactsLayout;
	TextView refillInfoText;
	ImageView addIcon;
	/**
	 * The back button and the back key both call this, so both leave the same way.
	 */
	final void openMessages() {
		Intent in = new Intent(this.context,Viewmsg.class);
		startActivity(in);
		finish();
		overridePendingTransition(R.anim.feather_slide_in_left, R.anim.feather_slide_out_right);
	}

	@Override
	protected void onActivityResult(final int requestCode,
			final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 0:
			// When there is no returned data or no contact URI, only a toast is shown and the
			// screen stays.
			if (data == null) {
				Toast.makeText(this, R.string.addLinkMan, Toast.LENGTH_SHORT)
						.show();
				break;
			}
			Uri contactData = data.getData();
			if (contactData == null) {
				Toast.makeText(this, R.string.addLinkMan, Toast.LENGTH_SHORT)
						.show();
				break;
			}
			// Reads the first row of the picked phone entry for its number and display name, and
			// closes the cursor before leaving for New.
			Cursor c = this.getContentResolver().query(contactData, null, null, null, null);
			c.moveToFirst();
			String number = c.getString(c
					.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.NUMBER));
			String name = c.getString(c
					.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
			c.close();

			Intent intent = new Intent(this.context, New.class);
			intent.putExtra("c_name", name);
			intent.putExtra("c_number", number);
			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			break;
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.friend_list);
		this.context = this;
		sessionKey = DeviceUtils.getSessionKey(getBaseContext());
		SharedPreferences prefs = getSharedPreferences(
				"mivator_preferences", Context.MODE_PRIVATE);
		username = prefs.getString("XMPP_USERNAME", "");
		imei = prefs.getString("IMEI", "");
		updateData = prefs.getString("IS_UPDATE_USERDATA", null);
		updateUsername = prefs.getString("IS_UPDATE_USERNAME", null);
		refillInfoText = (TextView)this.findViewById(R.id.refillme_info);
		// Shown when either value is stored; a missing one is left blank.
		if(updateData!=null||updateUsername!=null) {
			refillInfoText.setText("我的信息："+(updateUsername==null?"":updateUsername)+" ("+(updateData==null?"":updateData)+")");
		}
		addIcon = (ImageView)this.findViewById(R.id.addico);
		backButton = (Button)this.findViewById(R.id.back);
		backButton.setOnClickListener(new MainListBackListener(this));
		settingsButton = (Button)this.findViewById(R.id.settings_button);
		settingsButton.setOnClickListener(new MainMenuClickListener(this));
		
		refillLayout = (RelativeLayout)this.findViewById(R.id.refillme);
		refillLayout.setOnClickListener(new MeClickListener(this));
		
		addContactsLayout = (RelativeLayout)this.findViewById(R.id.addContacts);
		addContactsLayout.setOnClickListener(new AddMenuClickListener(this));
		
		ListView lv =(ListView) this.findViewById(android.R.id.list);
		
		ArrayList<HashMap<String, String>> fris = 
				DeviceUtils.loadFriends(this.context, this.imei, this.username, this.sessionKey);

		// With null or empty data no adapter or item listener is set, so the list stays empty and
		// rows cannot be tapped.
		if(fris!=null&&fris.size()>0){
			
			// The from keys and the view ids pair by position, so for example fri_fid goes to
			// R.id.fri_fid. FriendItemClickListener reads these same views back.
			lv.setAdapter(new SimpleAdapter(this,fris, R.layout.friend_item,
					new String[]{"fri_id","fri_name","fri_code","fri_number","fri_fid","fri_plantfrom"}, new int[]{R.id.fri_id,R.id.fri_name,R.id.fri_code,R.id.fri_number,R.id.fri_fid,R.id.fri_plantfrom}));

			lv.setOnItemClickListener(new FriendItemClickListener(this));
		}
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back opens the messages screen, and the default handling still runs afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			openMessages();
		}
		return super.onKeyDown(keyCode, event);
	}
	  /**
	   * StatService is told of each pause and resume of this screen.
	   */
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
