package app.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Button;
import android.widget.EditText;

public class Uniquechg extends Activity{
	
	EditText inputField = null;
	
	Button submitButton = null;
	Button backButton = null;
	
	// Despite the name, this holds the URL the change is posted to.
	String changeDomainPrompt;
	// The server's error text, written by UniqueChangeUpdateThread for UniqueChangeHandler.
	String pendingDomain;
	ProgressDialog progressDialog;
	Handler handler = new UniqueChangeHandler(this);
	
	public SharedPreferences prefs;
	
	// The back button: closes the screen with the slide-back animation
	void finishWithAnimation() {
		finish();
		// Called right after finish(), so the slide-back animation replaces the default one.
		overridePendingTransition(R.anim.feather_slide_in_left, R.anim.feather_slide_out_right);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.uniquechg);
		prefs = getSharedPreferences("mivator_preferences", MODE_PRIVATE); 
		// Defaults are empty: with nothing stored the hint is blank and the listener gets empty
		// username and imei.
		final String unique = prefs.getString("UNIQUE", ""); 
		final String username = prefs.getString("XMPP_USERNAME", ""); 
		final String imei = prefs.getString("IMEI", "");
		changeDomainPrompt = getString(R.string.push_domain);
		
		inputField = (EditText) findViewById(R.id.uniquechgText);
		// The current code shows as the hint, so the field starts empty for the new one.
		inputField.setHint(unique);
		
		submitButton = (Button) findViewById(R.id.uniquechg_SubmitButton);
		// username and imei are copied in once; later preference changes do not reach this
		// listener.
		submitButton.setOnClickListener(new UniqueChangeConfirmListener(this, username, imei));
		
		backButton = (Button) findViewById(R.id.back);
		backButton.setOnClickListener(new UniqueChangeBackListener(this));
	}

}
