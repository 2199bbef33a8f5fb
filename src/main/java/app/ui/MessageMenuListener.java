/*
 * Reacts to a choice in the action menu of one message in a list. The constructor captures
 * everything the branches need: the message id, its list and position, its row view, share text,
 * and the handlers and codes passed on to the delete confirmation. The action id picks the branch.
 * Delete asks for confirmation, or refuses for a locked message. Forward and copy use the record's
 * parsed extraContent. Lock and unlock write to MessageStore and update the row. Share opens a
 * chooser.
 */
package app.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.View;

import com.mivator.menu.ListItem;
import com.mivator.menu.MenuSelectionListener;
import com.mivator.model.MessageRecord;
import com.mivator.tools.DeviceUtils;
import com.mivator.tools.MessageStore;

import java.util.ArrayList;

// 消息菜单监听器，处理删除/转发/复制/锁定/解锁/分享
final class MessageMenuListener implements MenuSelectionListener {
  private final String msgId;
  private final boolean locked;
  private final ListHandler listHandler;
  private final int scrollPosition;
  private final Context context;
  private final ArrayList messages;
  private final int position;
  private final View itemView;
  private final String shareText;
  private final ListScrollHandler scrollHandler;
  private final Activity hostActivity;
  private final int reloadCode;

  /**
   * The locked flag is fixed here by the caller, and it is what the delete branch checks.
   */
  MessageMenuListener(boolean locked, Context context, ArrayList messages, int position, String msgId, View itemView, String shareText, ListHandler listHandler, ListScrollHandler scrollHandler, Activity hostActivity, int scrollPosition, int reloadCode) {
    this.locked = locked;
    this.context = context;
    this.messages = messages;
    this.position = position;
    this.msgId = msgId;
    this.itemView = itemView;
    this.shareText = shareText;
    this.listHandler = listHandler;
    this.scrollHandler = scrollHandler;
    this.hostActivity = hostActivity;
    this.scrollPosition = scrollPosition;
    this.reloadCode = reloadCode;
  }

  /**
   * Action ids outside 1 to 6 fall through every branch and do nothing.
   */
  @Override
  public final void onItemSelected(ListItem item, int action, int actionId) {
    if (actionId == 2) {
      if (locked) {
        new AlertDialog.Builder(context).setTitle("\u6d88\u606f\u901f\u9012").setPositiveButton("\u786e\u5b9a", new DialogDismissListener(this)).setCancelable(true).setMessage("\u9501\u5b9a\u7684\u6d88\u606f\u4e0d\u80fd\u88ab\u5220\u9664\uff0c\u8bf7\u89e3\u9664\u9501\u5b9a\u540e\u518d\u5220\u9664\u3002").show();
      } else {
        // The deletion itself runs in DialogActionListener, and only after the positive button is
        // pressed.
        new AlertDialog.Builder(context).setTitle("\u6d88\u606f\u901f\u9012").setPositiveButton("\u5220\u9664", new DialogActionListener(this, msgId, listHandler, this.scrollHandler, hostActivity, scrollPosition, reloadCode)).setNegativeButton("\u53d6\u6d88", null).setCancelable(true).setMessage("\u786e\u5b9a\u8981\u5220\u9664\u6d88\u606f\u5417\uff1f").show();
      }
    } else if (actionId == 1) {
      // 转发
      String forwardBody = BaseActivity.parseContentFromJson(((MessageRecord) messages.get(position)).extraContent);
      // The forward screen gets the message id and the body parsed from the record's JSON
      // extraContent in one Bundle; it is started from BaseActivity.appContext, not from the
      // context field.
      Intent intent = new Intent(BaseActivity.appContext.getApplicationContext(), Forward.class);
      Bundle bundle = new Bundle();
      bundle.putString("msgId", msgId);
      bundle.putString("msgBody", forwardBody);
      intent.putExtras(bundle);
      BaseActivity.appContext.startActivity(intent);
    } else if (actionId == 3) {
      // 复制
      String copyText = BaseActivity.parseContentFromJson(((MessageRecord) messages.get(position)).extraContent);
      ((ClipboardManager) BaseActivity.appContext.getSystemService("clipboard")).setText(copyText);
      DeviceUtils.showToast("\u6210\u529f\u590d\u5236\u5230\u526a\u8d34\u677f", BaseActivity.appContext);
    } else if (actionId == 4) {
      // 锁定
      MessageStore.getInstance(BaseActivity.appContext.getApplicationContext());
      // setLocked reports whether the store write worked; the row, the menu item and the record
      // change only when it returns true.
      boolean result = MessageStore.setLocked(msgId, true);
      if (result) {
        item.getActionItem(action).setIcon(BaseActivity.appContext.getResources().getDrawable(R.drawable.unlocked));
        // Switching the item's action id to 5 makes the next tap on it run the unlock branch,
        // which switches it back to 4, so one menu slot toggles.
        item.getActionItem(action).setActionId(5);
        // The lockit view in the row and the record's isLocked string ("1" here, "0" on unlock)
        // keep the visible list in step without reloading it.
        itemView.findViewById(R.id.lockit).setVisibility(View.VISIBLE);
        ((MessageRecord) messages.get(position)).isLocked = "1";
        DeviceUtils.showToast("\u9501\u5b9a\u6210\u529f", BaseActivity.appContext);
      } else {
        DeviceUtils.showToast("\u9501\u5b9a\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5", BaseActivity.appContext);
      }
    } else if (actionId == 5) {
      // 解锁
      MessageStore.getInstance(BaseActivity.appContext.getApplicationContext());
      boolean result = MessageStore.setLocked(msgId, false);
      if (result) {
        item.getActionItem(action).setIcon(BaseActivity.appContext.getResources().getDrawable(R.drawable.lock));
        item.getActionItem(action).setActionId(4);
        itemView.findViewById(R.id.lockit).setVisibility(View.GONE);
        ((MessageRecord) messages.get(position)).isLocked = "0";
        DeviceUtils.showToast("\u89e3\u9501\u6210\u529f", BaseActivity.appContext);
      } else {
        DeviceUtils.showToast("\u89e3\u9501\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5", BaseActivity.appContext);
      }
    } else if (actionId == 6) {
      // 分享
      Intent shareIntent = new Intent("android.intent.action.SEND");
      shareIntent.setType("text/*");
      shareIntent.putExtra("android.intent.extra.TEXT", shareText);
      BaseActivity.appContext.startActivity(Intent.createChooser(shareIntent, "\u5185\u5bb9\u5206\u4eab"));
    }
  }
}
