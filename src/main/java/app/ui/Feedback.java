/*
 * Shows a feedback form and hands its actions to listener objects. onCreate reads the stored
 * username and IMEI from the "mivator_preferences" store and binds the feedback, contact and
 * button views. The submit listener gets the activity and both strings, so it can read the text
 * fields through it. The back listener gets the activity, and finishWithAnimation is there to
 * close it. Pause and resume are reported to StatService.
 */
package app.ui;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import com.baidu.mobstat.StatService;

public class Feedback extends Activity{
	
	EditText feedbackText = null;
	Button submitButton = null;
	Button backButton = null;
	EditText contactText = null;
	
	String pageTitle;
	
	// Closes the screen with the slide-back animation
	static void finishWithAnimation(Feedback feedback) {
		feedback.finish();
		// overridePendingTransition must come right after finish() so this slide pair replaces the
		// default exit animation.
		feedback.overridePendingTransition(R.anim.feather_slide_in_left, R.anim.feather_slide_out_right);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback);
		final SharedPreferences prefs = getSharedPreferences("mivator_preferences", MODE_PRIVATE); 
		// Both lookups fall back to the given default when the key was never stored.
		final String username = prefs.getString("XMPP_USERNAME", ""); 
		final String imei = prefs.getString("IMEI", ""); 
		pageTitle = getResources().getString(R.string.push_feedback);
		
		feedbackText = (EditText) findViewById(R.id.feedbackText);
		submitButton = (Button) findViewById(R.id.feedbackSubmitButton);
		contactText = (EditText) findViewById(R.id.contact);
		
		submitButton.setOnClickListener(new FeedbackSendListener(this,imei,username));
		
		backButton = (Button) findViewById(R.id.back);
		backButton.setOnClickListener(new FeedbackClickListener(this));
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
