/*
 * Shows a file in a WebView, with a transparent "loading" text layer over the layout and a
 * progress bar. The "istxt" and "isflv" string extras pick one of three modes. If istxt is
 * "false", the URL-encoded path is loaded through the openit_api prefix. Otherwise, if isflv is
 * "true", a fixed Flash player page is loaded with the path as its video parameter. In any other
 * case the file is read by DeviceUtils and shown as HTML with JavaScript off. ProgressChromeClient
 * and LinkWebViewClient receive the activity. The back key and the back button both close the
 * screen.
 */
package app.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.mivator.tools.DeviceUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class Openit extends Activity{

    String apiUrl;
	
    Button backButton;
    
    ProgressBar progressBar;
    
    WebView webView;
    
    TextView loadingView = null;
    
    RelativeLayout rootLayout = null;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        setContentView(R.layout.openit);
        
        rootLayout = (RelativeLayout) findViewById(R.id.layout);
    	
    	loadingView = new TextView(this);
        loadingView.setTextSize(48.0f);
        loadingView.setText("加载中...");
        loadingView.setGravity(Gravity.CENTER);
    	loadingView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
    	loadingView.setBackgroundColor(Color.parseColor("#00FFFFFF"));
        
    	rootLayout.addView(loadingView);
    	
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
    	progressBar.setVisibility(View.VISIBLE); 
    	progressBar.setProgress(0);
        
        Intent intent = getIntent();
        String isTxt = intent.getStringExtra("istxt");
        String isFlv = intent.getStringExtra("isflv");
        
        String fileAdd = "";
		try {
			// Encoding turns "/sdcard/a b.doc" into "%2Fsdcard%2Fa+b.doc", so the whole path
			// travels as a single query value.
			fileAdd = URLEncoder.encode(intent.getStringExtra("fileAdd"), "utf-8");
		} catch (UnsupportedEncodingException e) {
			fileAdd = intent.getStringExtra("fileAdd");
		}
        
        if (isTxt.equals("true")) {
        	fileAdd = "file:///"+intent.getStringExtra("fileAdd");
        }
        
        
        apiUrl = getResources().getString(R.string.openit_api);
        
        webView = (WebView) findViewById(R.id.urlWebView);
        
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);          //自适应屏幕
        settings.setDefaultTextEncodingName("UTF-8");//设置字符编码
        settings.setSupportZoom(true);   // 支持缩放
        settings.setBuiltInZoomControls(true);   // 启用内置缩放装置

        webView.requestFocus();

        webView.setScrollBarStyle(2);
        
        webView.setWebChromeClient(new ProgressChromeClient(this));
        
        webView.setWebViewClient(new LinkWebViewClient(this));

        // The checks run in order: istxt "false" wins even when isflv is "true", and the Flash
        // branch is reached only when istxt is not "false".
        if (isTxt.equals("false")) {
	        // The encoded path is joined straight onto openit_api, so the resource string has to
	        // end where the path value begins.
	        webView.loadUrl(apiUrl+fileAdd+"&embedded=true");
        } else if (isFlv.equals("true")) {
        	settings.setPluginsEnabled(true);
        	// setInitialScale takes a percentage, so the player page starts at 39% zoom.
        	webView.setInitialScale(39);
        	String videoUrl = "http://storage.aliyun.com/oss-php-sdk-pub/googleplayer.swf?videoUrl=";
        	videoUrl = videoUrl+fileAdd+"&playerMode=normal&autoPlay=true";
    		webView.loadUrl(videoUrl);
        } else {
	        // Local content is shown with JavaScript off, which overrides the enable set earlier
	        // on the same settings.
	        settings.setJavaScriptEnabled(false);
	        String filePath = intent.getStringExtra("fileAdd");
	        String xml = DeviceUtils.readFileContent(filePath);
	        webView.loadDataWithBaseURL("", xml, "text/html","utf-8", null);
        }
        
        
        backButton = (Button) findViewById(R.id.back);
        backButton.setOnClickListener(new CloseClickListener(Openit.this));
    }
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	if (keyCode == KeyEvent.KEYCODE_BACK) {
    		Openit.this.finish();
    		Openit.this.overridePendingTransition(R.anim.feather_slide_in_left, R.anim.feather_slide_out_right);
    	}
    	// Returns false even after finishing, so the key is reported as unhandled; finish and the
    	// animation have already run by then.
    	return false;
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
