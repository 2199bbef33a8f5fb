package app.ui;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

public class Tips extends Activity{
	
	WebView webView;
	Button backButton;
	
	// The back button: closes the screen with the slide-back animation
	void finishWithAnimation() {
		finish();
		// Called right after finish(), so the slide-back animation replaces the default one for
		// this close.
		overridePendingTransition(R.anim.feather_slide_in_left, R.anim.feather_slide_out_right);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.openit);
		
		TextView tv = (TextView) findViewById(R.id.title);
		tv.setText("使用帮助");
		
		webView = (WebView) findViewById(R.id.urlWebView);
		// Set before loadUrl, so the first page load already goes through TipsWebViewClient.
		webView.setWebViewClient(new TipsWebViewClient(this));
		webView.loadUrl(getString(R.string.push_tips));
		
		backButton = (Button) findViewById(R.id.back);
		backButton.setOnClickListener(new TipsBackListener(this));
	}

}
