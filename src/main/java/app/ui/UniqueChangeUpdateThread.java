/*
 * Runs the code change off the UI thread. It posts uid, imei, the entered domain and the app
 * version to the URL held in changeDomainPrompt. It then reports back through the activity's
 * handler with message 0 on failure or 1 on success.
 */
package app.ui;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

import com.mivator.tools.ApiClient;
import com.mivator.tools.DeviceUtils;
import com.mivator.tools.JsonParser;

final class UniqueChangeUpdateThread extends Thread {
  final UniqueChangeOkListener listener;
  private final String uid;
  private final String imei;

  UniqueChangeUpdateThread(UniqueChangeOkListener listener, String uid, String imei) {
    super();
    this.listener = listener;
    this.uid = uid;
    this.imei = imei;
  }

  @Override
  public final void run() {
    Context ctx = this.listener.listener.activity.getApplicationContext();
    String url = this.listener.listener.activity.changeDomainPrompt;
    String domain = this.listener.listener.activity.inputField.getText().toString();
    String version = DeviceUtils.getVersion(this.listener.listener.activity.getApplicationContext());
    List params = new ArrayList();
    params.add(new BasicNameValuePair("uid", uid));
    params.add(new BasicNameValuePair("imei", imei));
    params.add(new BasicNameValuePair("domain", domain));
    params.add(new BasicNameValuePair("version", version));
    // Only an extracted message equal to "success" counts; null or any other text becomes
    // pendingDomain for the handler to show as a toast.
    String result = JsonParser.getErrorMessage(ApiClient.postForm(ctx, url, params));
    if (result == null || !result.equals("success")) {
      this.listener.listener.activity.pendingDomain = result;
      this.listener.listener.activity.handler.sendEmptyMessage(0);
    } else {
      // The new code and a MODIFYDOMAIN flag of "1" are committed synchronously before the handler
      // is told, so the stored value is in place when success is shown.
      SharedPreferences.Editor editor = this.listener.listener.activity.prefs.edit();
      editor.putString("UNIQUE", this.listener.listener.activity.inputField.getText().toString());
      editor.putString("MODIFYDOMAIN", "1");
      editor.commit();
      this.listener.listener.activity.handler.sendEmptyMessage(1);
    }
  }
}
