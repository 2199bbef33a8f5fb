package app.ui;

import android.view.View;
import android.widget.AdapterView;

import com.mivator.tools.ApiClient;
import com.mivator.tools.DeviceUtils;
import com.mivator.tools.JsonParser;

import java.util.HashMap;

// 速递好友点击：通过服务器把消息转发到好友的速递号
final class SudiFriendClickListener implements AdapterView.OnItemClickListener {
  final Forward forward;

  SudiFriendClickListener(Forward forward) {
    this.forward = forward;
  }

  @Override
  public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // Read at tap time on the UI thread; the runnable keeps code and name, so a later list swap by
    // SearchTask does not change the target.
    HashMap<String, String> friend = forward.sudiFriends.get(position);
    final String code = friend.get("fri_code");
    final String name = friend.get("fri_name");
    // The post runs on Forward's executor; only the toast comes back to the UI thread.
    forward.executor.submit(new Runnable() {
      @Override
      public void run() {
        // final so the posted toast runnable can capture it.
        final boolean sent = JsonParser.isSuccess(ApiClient.reportMessage(forward.getApplicationContext(), forward.postSendText, forward.imei, forward.username, forward.msgId, code, DeviceUtils.getVersionName(forward)));
        forward.handler.post(new Runnable() {
          @Override
          public void run() {
            DeviceUtils.showToast("发送至" + name + (sent ? "完毕" : "失败"), forward);
          }
        });
      }
    });
  }
}
