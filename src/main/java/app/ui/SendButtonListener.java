package app.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.mivator.tools.ApiClient;
import com.mivator.tools.DeviceUtils;
import com.mivator.tools.JsonParser;

// 发送到输入的速递号，结果交回Forward
final class SendButtonListener implements View.OnClickListener {
  final ForwardSms forwardSms;

  SendButtonListener(ForwardSms forwardSms) {
    this.forwardSms = forwardSms;
  }

  @Override
  public final void onClick(View view) {
    final String code = forwardSms.sudiText.getText().toString();
    // An empty code sends nothing and leaves the screen open.
    if (code.length() == 0) {
      DeviceUtils.showToast("请输入速递号", forwardSms);
      return;
    }
    forwardSms.progressDialog.show();
    // The report is a network call, so it runs on a new thread; the dialog stays up until the
    // reply is handled on the UI thread.
    new Thread() {
      @Override
      public void run() {
        final boolean sent = JsonParser.isSuccess(ApiClient.reportMessage(forwardSms.getApplicationContext(), forwardSms.postSendText, forwardSms.imei, forwardSms.username, forwardSms.msgId, code, DeviceUtils.getVersionName(forwardSms)));
        forwardSms.runOnUiThread(new Runnable() {
          @Override
          public void run() {
            // Dismissed before finish() so the dialog does not outlive its window.
            forwardSms.progressDialog.dismiss();
            // Forward toasts result 1 as sent and 0 as failed, with this name; a direct send has
            // no contact, so the code stands for it.
            Intent data = new Intent();
            data.putExtra("result", sent ? 1 : 0);
            data.putExtra("name", forwardSms.gone ? code : forwardSms.contactName);
            forwardSms.setResult(Activity.RESULT_OK, data);
            forwardSms.finish();
          }
        });
      }
    }.start();
  }
}
