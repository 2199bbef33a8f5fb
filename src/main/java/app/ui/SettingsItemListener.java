/*
 * Dispatches taps on the Settings list by row position. Rows 0, 1, 3 and 4 open another screen
 * with a slide transition, row 2 opens the SMS composer, and row 5 opens the clear-messages
 * dialog. Any other position does nothing.
 */
package app.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

// 设置列表项点击监听器，处理各种设置选项的跳转
final class SettingsItemListener implements AdapterView.OnItemClickListener {
  final Settings settings;

  SettingsItemListener(Settings settings) {
    this.settings = settings;
  }

  @Override
  public final void onItemClick(AdapterView<?> adapterView, View view, int position, long itemId) {
    if (position == 5) {
      // run is called directly, so the dialog is shown on this click's thread and no new thread
      // starts.
      new ClearMessagesThread(this).run();
    } else if (position == 2) {
      // The message embeds uniqueCode and, only when permitCode is not empty, an extra line
      // carrying permitCode.
      String shareText = "\u8bf7\u5e2e\u5fd9\u53d1\u4e2a***\u7ed9\u6211\uff0c\u5728\u7535\u8111\u6d4f\u89c8\u5668\u8f93\u5165\u4e0b\u9762\u7f51\u5740\u5373\u53ef\u53d1\u9001\u5230\u6211\u7684\u624b\u673a\uff0c\nhttp://send.example/" + settings.uniqueCode + (settings.permitCode.equals("") ? "" : "\n\u586b\u5165\u6388\u6743\u7801:" + settings.permitCode) + " \n\u8c22\u8c22\uff01";
      // SENDTO with a bare smsto: URI opens an SMS composer with no recipient, prefilled through
      // the sms_body extra.
      Intent intent = new Intent("android.intent.action.SENDTO", Uri.parse("smsto:"));
      intent.putExtra("sms_body", shareText);
      settings.startActivity(intent);
      settings.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    } else if (position == 0) {
      settings.startActivity(new Intent().setClass(settings.getApplicationContext(), Uniquechg.class));
      settings.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    } else if (position == 1) {
      settings.startActivity(new Intent().setClass(settings.getApplicationContext(), Permitchg.class));
      settings.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    } else if (position == 3) {
      settings.startActivity(new Intent().setClass(settings.getApplicationContext(), Tips.class));
      settings.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    } else if (position == 4) {
      settings.startActivity(new Intent().setClass(settings.getApplicationContext(), Feedback.class));
      settings.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }
  }
}
