package app.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

// 用短信发送消息内容
final class SmsSendClickListener implements View.OnClickListener {
  final ForwardSms forwardSms;

  // position is the contact's row in Forward; the result needs only the name.
  SmsSendClickListener(ForwardSms forwardSms, int position) {
    this.forwardSms = forwardSms;
  }

  @Override
  public final void onClick(View view) {
    // A direct send has no number: the SMS app then asks for one.
    Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + (forwardSms.gone ? "" : forwardSms.tel)));
    // sms_body prefills the text in the SMS app.
    intent.putExtra("sms_body", forwardSms.msgBody);
    // startActivity returns at once, so the result is set and this screen closed without waiting
    // for the SMS app.
    forwardSms.startActivity(intent);
    // Result 1 toasts "sent to <name>"; a direct send has no name and gets result 2 ("sent").
    Intent data = new Intent();
    data.putExtra("result", forwardSms.gone ? 2 : 1);
    data.putExtra("name", forwardSms.contactName);
    forwardSms.setResult(Activity.RESULT_OK, data);
    forwardSms.finish();
  }
}
