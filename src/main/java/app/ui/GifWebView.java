/*
 * A WebView set up to display content without interaction. Each constructor runs initSettings,
 * which makes the background transparent, hides the scroll bars, prefers cached content and lays
 * pages out in a single column. onTouchEvent returns false, so touches are not consumed and the
 * page doesn't scroll or respond to taps. releaseView clears the cache and destroys the view,
 * which can't be used afterwards.
 */
package app.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class GifWebView extends WebView{
	
	public GifWebView(Context context) {
		super(context);
		initSettings();
	}

	public GifWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initSettings();
	}

	public GifWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initSettings();
	}
	
	private void initSettings() {
		this.enablePlatformNotifications();
		this.setBackgroundColor(Color.TRANSPARENT);
		this.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		this.setVerticalScrollBarEnabled(false); 
		this.setHorizontalScrollBarEnabled(false);
		// LOAD_CACHE_ELSE_NETWORK uses any cached copy, even an expired one, so content changed at
		// the same URL keeps showing the old version until the cache is cleared.
		this.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		this.getSettings().setLoadsImagesAutomatically(true);
		this.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);  
	}
	
	public final void releaseView() {
		this.clearCache(true);
		// clearCache(true) also deletes disk cache files. destroy() goes last because the view
		// can't be used after it.
		this.destroy();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return false;
	}
}
