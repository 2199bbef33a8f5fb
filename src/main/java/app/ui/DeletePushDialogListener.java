/*
 * Handles the confirm click of the delete dialog on the Settings screen. It collects the ids of
 * unlocked messages from MessageStore and posts them, with the device's imei, uid and app version,
 * to the push_delete URL on a background thread. Back on the UI thread it either clears those
 * messages locally and closes Settings, or shows a failure toast. With no unlocked ids nothing is
 * posted and only a toast is shown.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

import com.mivator.tools.ApiClient;
import com.mivator.tools.DeviceUtils;
import com.mivator.tools.JsonParser;
import com.mivator.tools.MessageStore;

// 删除消息的确认对话框监听器
// 向服务器发送idlist删除消息，成功后清除本地消息
final class DeletePushDialogListener implements DialogInterface.OnClickListener {
  final Settings settings;

  DeletePushDialogListener(Settings settings) {
    this.settings = settings;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    String url = settings.getResources().getString(R.string.push_delete);
    // The returned instance is discarded; only the static MessageStore calls that follow read the
    // store.
    MessageStore.getInstance(settings.getBaseContext());
    String[] unlockedIds = MessageStore.getUnlockedIds();
    // A null array skips the request entirely, while an empty array still posts an empty idlist.
    if (unlockedIds != null) {
      Context ctx = settings.getApplicationContext();
      String imei = settings.imei;
      String uid = settings.xmppUsername;
      String version = DeviceUtils.getVersion(settings.getBaseContext());
      int count = unlockedIds.length;
      String idList = "";
      // Each id is followed by a comma, so ids "7" and "9" give "7,9," with a trailing comma.
      for (int i = 0; i < count; i++) {
        idList = idList + unlockedIds[i] + ",";
      }
      List params = new ArrayList();
      params.add(new BasicNameValuePair("idlist", idList));
      params.add(new BasicNameValuePair("imei", imei));
      params.add(new BasicNameValuePair("uid", uid));
      params.add(new BasicNameValuePair("version", version));
      // The post runs on a worker thread, so the dialog click does not wait for the server; the
      // outcome is shown back on the UI thread.
      new Thread() {
        @Override
        public void run() {
          final String result = ApiClient.postForm(ctx, url, params);
          settings.runOnUiThread(new Runnable() {
            @Override
            public void run() {
              if (JsonParser.isSuccess(result)) {
                DeviceUtils.showToast("\u5220\u9664\u6210\u529f", settings);
                MessageStore.getInstance(settings.getBaseContext());
                // Local deletion happens only after the server reports success, so a failed
                // request leaves the local store untouched.
                MessageStore.deleteUnlockedMessages();
                // RESULT_OK tells the caller that messages were removed.
                settings.setResult(Activity.RESULT_OK);
                settings.finish();
              } else {
                DeviceUtils.showToast("\u5220\u9664\u5931\u8d25", settings);
              }
            }
          });
        }
      }.start();
    } else {
      DeviceUtils.showToast("\u60a8\u7684\u6d88\u606f\u4e3a\u7a7a", settings);
    }
  }
}
