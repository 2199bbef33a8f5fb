/*
 * Sends the user's feedback to the server when the button is clicked. Each click first checks for
 * a network connection, then for non-empty feedback text, and shows a toast and stops if either
 * check fails. Otherwise it gathers the content, the imei and uid given at construction, the app
 * version and the contact text into form parameters. It posts them to the address held in
 * `feedback.pageTitle`.
 */
package app.ui;

import android.content.Context;
import android.view.View;

import com.mivator.tools.ApiClient;
import com.mivator.tools.DeviceUtils;
import com.mivator.tools.JsonParser;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

final class FeedbackSendListener implements View.OnClickListener {
    final Feedback feedback;
    private final String imei;
    private final String uid;

    FeedbackSendListener(Feedback feedback, String imei, String uid) {
        this.feedback = feedback;
        this.imei = imei;
        this.uid = uid;
    }

    @Override
    public final void onClick(View v) {
        // The checks run in order, so with no network only the network toast appears and the
        // empty-text check is never reached.
        if (!DeviceUtils.isNetworkAvailable(feedback)) {
            DeviceUtils.showToast("网络连接错误，请连网后重试", feedback);
        } else if (feedback.feedbackText.getText().length() == 0) {
            DeviceUtils.showToast("请添加反馈内容", feedback);
        } else {
            // Every value the worker thread needs is read here on the UI thread and captured as a
            // local, so the thread itself reads no view.
            Context ctx = feedback.getApplicationContext();
            String url = feedback.pageTitle;
            String content = feedback.feedbackText.getText().toString();
            String version = DeviceUtils.getVersionName(feedback.getBaseContext());
            String contact = feedback.contactText.getText().toString();
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("content", content));
            params.add(new BasicNameValuePair("imei", imei));
            params.add(new BasicNameValuePair("uid", uid));
            params.add(new BasicNameValuePair("version", version));
            params.add(new BasicNameValuePair("contact", contact));
            // The post runs on a worker thread, so the click does not wait for the server; the
            // answer is shown back on the UI thread. The text is cleared only on success so a
            // failed send can be retried.
            new Thread() {
                @Override
                public void run() {
                    // The outcome is reduced to a single boolean by `isSuccessResponse` and
                    // captured as final so the UI-thread runnable can read it.
                    final boolean sent = JsonParser.isSuccessResponse(ApiClient.postForm(ctx, url, params));
                    feedback.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (sent) {
                                DeviceUtils.showToast("多谢您的支持", feedback);
                                feedback.feedbackText.setText("");
                            } else {
                                DeviceUtils.showToast("发送反馈失败，请重试", feedback);
                            }
                        }
                    });
                }
            }.start();
        }
    }
}
