/*
 * Lets the user pick a recipient for a message passed in through the Intent. onCreate reads the
 * device id, the stored username and IMEI, and the message id, body and JSON extras, wires the
 * search, direct-add and back buttons, and starts a FriendsLoadTask. showMobFriends and
 * showSudiFriends bind the mobFriends and sudiFriends lists to their ListViews. Searches go
 * through startSearch onto a one-thread executor. Results from request code 0 come back in
 * onActivityResult as a toast.
 */
package app.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.mivator.tools.DeviceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Forward extends Activity{
	
	String deviceId;
	String username;
	String imei;
	
	Button searchButton;
	Button directAddButton;
	EditText searchText;
	Button backButton;
	
	ListView mobList;
	ListView sudiList;
	String postSendText;
	
	String msgId;
	String msgBody;
	String json;
	TextView hintView;
	

    /**
     * Each row is a map keyed by the names showMobFriends passes to SimpleAdapter: "cid", "name"
     * and "tel".
     */
    ArrayList<HashMap<String,String>> mobFriends;
    /**
     * Each row is a map keyed "fri_id" through "fri_plantfrom", the six keys showSudiFriends
     * binds.
     */
    ArrayList<HashMap<String,String>> sudiFriends;
    SimpleAdapter mobAdapter;
    SimpleAdapter sudiAdapter;
    
    SlidingDrawer mobDrawer;
    RelativeLayout sudiHandle;

    // Runs the search for the given text on the background executor
    static void startSearch(Forward forward, String keyword) {
    	forward.executor.submit(new SearchTask(forward, keyword));
    }

    /**
     * Builds a new adapter over the current mobFriends list on each call; setAdapter has to run on
     * the UI thread.
     */
    static void showMobFriends(Forward forward) {
    	// Keys map to view ids by position: "cid" to fri_id, "name" to fri_name, "tel" to
    	// fri_number. Views of friend_item not listed are not bound by this adapter.
    	forward.mobAdapter = new SimpleAdapter(forward.getApplicationContext(), forward.mobFriends, R.layout.friend_item,
    			new String[] {"cid", "name", "tel"}, new int[] {R.id.fri_id, R.id.fri_name, R.id.fri_number});
    	forward.mobList.setAdapter(forward.mobAdapter);
    	forward.mobList.setOnItemClickListener(new MobFriendClickListener(forward));
    }

    static void showSudiFriends(Forward forward) {
    	// Six keys map to six views in the same order, so a new field has to be added to both
    	// arrays at the same position.
    	forward.sudiAdapter = new SimpleAdapter(forward.getApplicationContext(), forward.sudiFriends, R.layout.friend_item,
    			new String[] {"fri_id", "fri_name", "fri_code", "fri_number", "fri_fid", "fri_plantfrom"},
    			new int[] {R.id.fri_id, R.id.fri_name, R.id.fri_code, R.id.fri_number, R.id.fri_fid, R.id.fri_plantfrom});
    	forward.sudiList.setAdapter(forward.sudiAdapter);
    	forward.sudiList.setOnItemClickListener(new SudiFriendClickListener(forward));
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results are ignored; only request code 0 is handled.
		if (RESULT_OK == resultCode) {
            switch (requestCode) {
            case 0:
            	// A missing "result" extra reads as 0 and shows the failure toast.
            	int res = data.getIntExtra("result", 0);
            	String name = data.getStringExtra("name");
            	//发送失败
            	if (res == 0) {
            		DeviceUtils.showToast("发送至"+name+"失败",Forward.this);
            	//发送完毕
            	} else if (res == 1) {
            		DeviceUtils.showToast("发送至"+name+"完毕",Forward.this);
            	//全部发送完毕
            	} else if (res == 2) {
            		DeviceUtils.showToast("发送完毕",Forward.this);
        		}
            default:
                break;
            }
        }
	}

	/**
	 * Field initializers run at construction, before onCreate, so this listener receives the
	 * activity while its view fields are still null.
	 */
	private View.OnClickListener searchClickListener = new SearchClickListener(Forward.this);

	Handler handler = new Handler();
	/**
	 * One worker thread: searches queue up and run one at a time, in the order they were
	 * submitted.
	 */
	ExecutorService executor = Executors.newFixedThreadPool(1);
	
	private View.OnClickListener directAddClickListener = new ForwardSmsClickListener(Forward.this);
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forward_list);
		deviceId = DeviceUtils.getDeviceId(getBaseContext());
		final SharedPreferences prefs = getSharedPreferences("mivator_preferences", MODE_PRIVATE); 
		username = prefs.getString("XMPP_USERNAME", ""); 
		imei = prefs.getString("IMEI", "");
		postSendText = getResources().getString(R.string.push_postsend);
		
		Intent intent = getIntent();
		msgId = intent.getStringExtra("msgId");
		msgBody = intent.getStringExtra("msgBody");
		json = intent.getStringExtra("json");
		
		searchButton = (Button) findViewById(R.id.search_btn);
		this.directAddButton = (Button) findViewById(R.id.directAdd_btn);
		searchButton.setOnClickListener(searchClickListener);
		directAddButton.setOnClickListener(directAddClickListener);
		searchText = (EditText) findViewById(R.id.search_text);
		searchText.clearFocus();
		
		backButton = (Button) findViewById(R.id.back);
		backButton.setOnClickListener(new FinishClickListener(Forward.this));
		
		mobList = (ListView) findViewById(R.id.list_mob);
		sudiList = (ListView) findViewById(R.id.list_sudi);
 		
		// AsyncTask.execute is called on the UI thread. Its completion callback runs only after
		// onCreate returns, so by then the drawer fields set below are assigned.
		new FriendsLoadTask(Forward.this, (byte) 0).execute(new Void[0]);

    	mobDrawer = (SlidingDrawer) findViewById(R.id.mobDrawer);
    	sudiHandle = (RelativeLayout) findViewById(R.id.sudiHandle);
    	// DrawerCloseListener receives the whole activity, including mobDrawer, set on the line
    	// above.
    	sudiHandle.setOnClickListener(new DrawerCloseListener(Forward.this));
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
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Ends the search thread once a running search is done, so it does not keep this screen.
		executor.shutdown();
	}
	
}
