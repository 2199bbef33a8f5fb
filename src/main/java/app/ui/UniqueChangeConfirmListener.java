/*
 * Checks the new code entry on the Uniquechg screen before confirming. No network or an empty
 * input gives a toast. Otherwise a confirm dialog appears, and its positive button starts the
 * change with the stored uid and imei.
 */
package app.ui;

import android.app.AlertDialog;
import android.view.View;

import com.mivator.tools.DeviceUtils;

final class UniqueChangeConfirmListener implements View.OnClickListener {
  // 确认修改速递号，先校验再弹出确认对话框
  final Uniquechg activity;
  private final String uid;
  private final String imei;

  UniqueChangeConfirmListener(Uniquechg activity, String uid, String imei) {
    this.activity = activity;
    this.uid = uid;
    this.imei = imei;
  }

  @Override
  public final void onClick(View view) {
    // Network is checked before the input, so when both are missing only the network toast
    // appears.
    if (!DeviceUtils.isNetworkAvailable(this.activity.getApplicationContext())) {
      DeviceUtils.showToast("\u7f51\u7edc\u8fde\u63a5\u9519\u8bef\uff0c\u8bf7\u8fde\u7f51\u540e\u91cd\u8bd5", this.activity);
    } else if (this.activity.inputField.getText().length() == 0) {
      DeviceUtils.showToast("\u8bf7\u8f93\u5165\u65b0\u901f\u9012\u53f7", this.activity);
    } else {
      // Cancel just closes the dialog, and nothing is sent.
      new AlertDialog.Builder(this.activity).setTitle("\u6d88\u606f\u901f\u9012").setPositiveButton("\u786e\u5b9a", new UniqueChangeOkListener(this, this.uid, this.imei)).setNegativeButton("\u53d6\u6d88", null).setCancelable(true).setMessage("\u4e2a\u6027\u901f\u9012\u53f7\u4f1a\u548c\u60a8\u7684\u624b\u673a\u7ed1\u5b9a\uff0c\u786e\u8ba4\u4f7f\u7528\u8be5\u901f\u9012\u53f7\uff1f").show();
    }
  }
}
