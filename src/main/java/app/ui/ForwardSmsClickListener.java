package app.ui;

import android.content.Intent;
import android.view.View;

// 直接发送：不选联系人，在ForwardSms里输入速递号
final class ForwardSmsClickListener implements View.OnClickListener {
  final Forward forward;

  ForwardSmsClickListener(Forward forward) {
    this.forward = forward;
  }

  @Override
  public final void onClick(View view) {
    Intent intent = new Intent(forward, ForwardSms.class);
    // msgId, msgBody and json are copied from Forward as they are at click time.
    intent.putExtra("msgId", forward.msgId);
    intent.putExtra("msgBody", forward.msgBody);
    intent.putExtra("json", forward.json);
    intent.putExtra("gone", true);
    // Request code 0 lets Forward receive ForwardSms's result.
    forward.startActivityForResult(intent, 0);
  }
}
