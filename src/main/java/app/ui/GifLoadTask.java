package app.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;

/**
 * Reads "bigimgurl" and "msgid" from the intent, resolves a cached local copy off the UI thread,
 * then shows it in the web view.
 */
final class GifLoadTask extends AsyncTask {
  final gifview activity;
  private GifLoadTask(gifview activity) {
    super();
    this.activity = activity;
  }
  
  /**
   * The marker byte is ignored.
   */
  GifLoadTask(gifview activity, byte marker) {
    this(activity);
  }
  
  @Override
  final protected Object doInBackground(Object... params) {
    Intent intent = this.activity.getIntent();
    this.activity.imageUrl = intent.getStringExtra("bigimgurl");
    this.activity.msgId = intent.getStringExtra("msgid");
    String result = this.activity.getCachedPath(this.activity.imageUrl, this.activity.msgId);
    // When caching fails, this falls back to the remote address.
    this.activity.localUrl = result == null ? this.activity.imageUrl : result;
    return this.activity.localUrl;
  }
  
  @Override
  protected final void onPostExecute(Object result) {
    String localUrl = (String)result;
    super.onPostExecute(localUrl);
    activity.webView = (GifWebView)this.activity.findViewById(R.id.gif);
    activity.webView.addJavascriptInterface(new GifJsBridge(this.activity), "demo");
    // htmlEncode keeps a quote in the address from ending the src attribute.
    String resHtml = "<html><body><center><img onerror=\"javascript:window.demo.gifloaderr();\" src=\"" + TextUtils.htmlEncode(localUrl) + "\"/></center></html>";
    this.activity.webView.loadDataWithBaseURL(null, resHtml, "text/html", "UTF-8", null);
    // With loaded true, onRelease keeps the cached file.
    activity.loaded = true;
    gifview.progressText.setVisibility(View.GONE);
  }
  
  @Override
  protected final void onPreExecute() {
    super.onPreExecute();
  }
}
