/*
 * Submits a new permit code. After a connectivity check, it posts the code, imei, uid and app
 * version as form fields to the url held in pushPermitText. The reply is handled on the UI thread.
 * JsonParser.getErrorMessage turns the reply into a message. "success" shows a toast, stores the
 * code under PERMITCODE in the activity's prefs and empties the field; any other message is shown
 * as a toast.
 */
package app.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.mivator.tools.ApiClient;
import com.mivator.tools.DeviceUtils;
import com.mivator.tools.JsonParser;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

final class PermitSubmitListener implements View.OnClickListener {
    final Permitchg activity;
    private final String imei;
    private final String uid;

    PermitSubmitListener(Permitchg activity, String imei, String uid) {
        this.activity = activity;
        this.imei = imei;
        this.uid = uid;
    }

    @Override
    public final void onClick(View v) {
        // Without a network, nothing is sent and no thread is started.
        if (!DeviceUtils.isNetworkAvailable(activity)) {
            DeviceUtils.showToast("网络连接错误，请连网后重试", activity);
            return;
        }
        Context appContext = activity.getApplicationContext();
        // The url and code are read at click time, so later changes to the field or to
        // pushPermitText do not alter this request.
        String pushUrl = activity.pushPermitText;
        String permitCode = activity.permitEdit.getText().toString();
        String appVersion = DeviceUtils.getVersionName(activity.getBaseContext());
        List<NameValuePair> postParams = new ArrayList<NameValuePair>();
        postParams.add(new BasicNameValuePair("code", permitCode));
        postParams.add(new BasicNameValuePair("imei", imei));
        postParams.add(new BasicNameValuePair("uid", uid));
        postParams.add(new BasicNameValuePair("version", appVersion));
        // The request runs on a worker thread, so the click does not wait for the server; the
        // answer is shown back on the UI thread.
        new Thread() {
            @Override
            public void run() {
                String result = ApiClient.postForm(appContext, pushUrl, postParams);
                final String errorMsg = JsonParser.getErrorMessage(result);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The null check comes first, so a null message falls to the else branch
                        // instead of throwing.
                        if (errorMsg != null && errorMsg.equals("success")) {
                            DeviceUtils.showToast("修改成功", activity);
                            SharedPreferences.Editor edit = activity.prefs.edit();
                            // The code sent is saved, as the field may have been edited while the
                            // request ran; the field is then cleared.
                            edit.putString("PERMITCODE", permitCode);
                            // commit writes the preferences synchronously, here on the UI thread.
                            edit.commit();
                            activity.permitEdit.setText("");
                        } else {
                            DeviceUtils.showToast(errorMsg, activity);
                        }
                    }
                });
            }
        }.start();
    }
}
