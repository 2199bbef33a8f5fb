/*
 * Shows a web page in an activity: the intent's "urladd" extra is loaded into a WebView, and its
 * "title" extra fills the title bar. onCreate lays a full-size transparent loading text over the
 * layout and starts a progress bar at zero. It then configures the WebView and passes page
 * progress, link handling and the back button to separate listener classes. closePage finishes
 * with a slide animation, and pause and resume are reported to StatService.
 */
package app.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;

public class webview extends Activity{
	
	WebView webView;
	Button backButton;
	ProgressBar progressBar;
	TextView loadingView=null;
	RelativeLayout layout=null;
	
	void closePage() {
		finish();
		// The transition override must follow finish() so that closing uses these slide animations
		// instead of the default.
		overridePendingTransition(R.anim.feather_slide_in_left, R.anim.feather_slide_out_right);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.openit);
		
		TextView tv = (TextView) findViewById(R.id.title);
		layout = (RelativeLayout) findViewById(R.id.layout);
		
		loadingView=new TextView(this);
		loadingView.setTextSize(48);
		loadingView.setText("加载中...");
		loadingView.setGravity(Gravity.CENTER);
		loadingView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT));
		loadingView.setBackgroundColor(Color.parseColor("#00ffffff"));
		// Added as the layout's last child, so the loading text draws above the views already in
		// the layout.
		layout.addView(loadingView);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		progressBar.setVisibility(View.VISIBLE);
		progressBar.setProgress(0);
		
		Intent intent = getIntent();
		String urladd = intent.getStringExtra("urladd");
		String title = intent.getStringExtra("title");
		tv.setText(title);
		
		webView = (WebView) findViewById(R.id.urlWebView);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setPluginsEnabled(true);
		// Cached copies are used even when expired, so the network is read only when there is no
		// cache entry.
		webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		webSettings.setLoadsImagesAutomatically(true);
		webView.requestFocus();
		webView.setScrollBarStyle(2);
		
		webView.setWebChromeClient(new PageProgressChromeClient(this));
		webView.setWebViewClient(new WebPageLinkClient(this));
		webView.loadUrl(urladd);
		
	    
		backButton = (Button) findViewById(R.id.back);
		backButton.setOnClickListener(new PageBackListener(this));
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
