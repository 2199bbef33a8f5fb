package app.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.util.HashMap;

// 手机联系人点击：到ForwardSms选择发送方式
final class MobFriendClickListener implements AdapterView.OnItemClickListener {
  final Forward forward;

  MobFriendClickListener(Forward forward) {
    this.forward = forward;
  }

  @Override
  public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // position indexes the list as shown; SearchTask swaps mobFriends only on the UI thread, so
    // the row and the entry agree.
    HashMap<String, String> contact = forward.mobFriends.get(position);
    Intent intent = new Intent(forward, ForwardSms.class);
    intent.putExtra("name", contact.get("name"));
    intent.putExtra("tel", contact.get("tel"));
    intent.putExtra("msgId", forward.msgId);
    intent.putExtra("msgBody", forward.msgBody);
    intent.putExtra("json", forward.json);
    intent.putExtra("position", position);
    // false marks a send to this contact, so ForwardSms uses its tel and name.
    intent.putExtra("gone", false);
    // The outcome comes back to Forward.onActivityResult as request 0.
    forward.startActivityForResult(intent, 0);
  }
}
