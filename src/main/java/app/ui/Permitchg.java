/*
 * Screen for changing the stored permit code. onCreate fills the edit box with "PERMITCODE" from
 * "mivator_preferences" and hands the activity, IMEI and username to PermitSubmitListener. The
 * back button goes to PermitBackListener, and finishWithAnimation is there to close the screen.
 * prefs is public, so listeners holding the activity can reach the same store. Pause and resume
 * are reported to StatService.
 */
package app.ui;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import com.baidu.mobstat.StatService;

public class Permitchg extends Activity{
	
	EditText permitEdit = null;
	
	Button submitButton = null;
	Button backButton = null;
	
	String pushPermitText;
	
	public SharedPreferences prefs;
	
	// Closes the screen with the slide-back animation
	static void finishWithAnimation(Permitchg permitchg) {
		permitchg.finish();
		// Runs right after finish() so this slide pair replaces the default exit animation.
		permitchg.overridePendingTransition(R.anim.feather_slide_in_left, R.anim.feather_slide_out_right);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.permitchg);
		prefs = getSharedPreferences("mivator_preferences", MODE_PRIVATE); 
		final String permitCode = prefs.getString("PERMITCODE", ""); 
		final String username = prefs.getString("XMPP_USERNAME", ""); 
		final String imei = prefs.getString("IMEI", "");
		pushPermitText = getResources().getString(R.string.push_permit);
		
		permitEdit = (EditText) findViewById(R.id.permitchgText);
		// A code that was never stored shows as an empty box.
		permitEdit.setText(permitCode);
		
		submitButton = (Button) findViewById(R.id.permitchg_SubmitButton);
		submitButton.setOnClickListener(new PermitSubmitListener(this,imei,username));
		
		backButton = (Button) findViewById(R.id.back);
		backButton.setOnClickListener(new PermitBackListener(this));
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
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
