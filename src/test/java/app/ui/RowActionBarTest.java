package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.mivator.tools.MessageStore;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The action bar of a row (its corner icon): share, copy, forward, lock, a delete refused while
 * locked, unlock, then delete on the phone and on the server; a text-only row shares the server's
 * page of it.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class RowActionBarTest {
	/**
	 * Opens the popup from the row's corner icon. tapMenu reads the latest popup, so it must come
	 * after this click.
	 */
	private static void action(View row, String title) {
		row.findViewById(R.id.corner).performClick();
		RowKit.tapMenu(title);
	}

	@Test
	public void rowIsSharedCopiedForwardedLockedAgainstDeleteThenDeletedEverywhere() throws Exception {
		Viewmsg screen = RowKit.openList();
		Phone.post("/send/100001", "content", "留着");
		// The "message" field of the upload reply is the new message's id.
		String id = new JSONObject(Phone.upload("/send/100001", "plan.txt", "八点".getBytes("UTF-8"), "content", "看这个文件"))
				.getString("message");
		// The server lists messages in the order posted, so index 1 is the file message, and its
		// shorturl is the shared link.
		String link = new JSONObject(Phone.post("/api/message", "uid", "10001")).getJSONArray("message")
				.getJSONObject(1).getString("shorturl");
		RowKit.pull();
		View row = RowKit.row("看这个文件");

		action(row, "分享");
		// The share intent is wrapped in a chooser; the real one sits in EXTRA_INTENT.
		Intent share = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("\n点击下面的链接查看内容：\n" + link, share.getStringExtra(Intent.EXTRA_TEXT));
		action(row, "复制");
		assertEquals("成功复制到剪贴板", ShadowToast.getTextOfLatestToast());
		assertEquals("看这个文件", ((ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(
				Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString());
		action(row, "转发");
		Intent forward = shadowOf(screen).getNextStartedActivity();
		assertEquals(Forward.class.getName(), forward.getComponent().getClassName());
		assertEquals(id, forward.getStringExtra("msgId"));
		assertEquals("看这个文件", forward.getStringExtra("msgBody"));

		action(row, "锁定");
		assertEquals("锁定成功", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, row.findViewById(R.id.lockit).getVisibility());
		assertTrue(MessageStore.isLocked(id));
		// While locked, delete only shows this notice; the positive button merely closes it.
		action(row, "删除");
		AlertDialog info = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("锁定的消息不能被删除，请解除锁定后再删除。", shadowOf(info).getMessage().toString());
		info.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		action(row, "解锁");
		assertEquals("解锁成功", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, row.findViewById(R.id.lockit).getVisibility());
		assertFalse(MessageStore.isLocked(id));

		action(row, "删除");
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定要删除消息吗？", shadowOf(confirm).getMessage().toString());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Phone.waitFor("the delete to end", () -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		// Gives the list time to drop the deleted row before the rows are counted.
		Phone.pass(100);
		assertEquals(1, Phone.rows(screen).size());
		assertTrue(Phone.rows(screen).get(0).contains("留着"));
		String onServer = Phone.post("/api/message", "uid", "10001");
		assertTrue(onServer, onServer.contains("留着") && !onServer.contains("看这个文件"));

		// a text-only message shares the server's own link to a page that shows it
		action(RowKit.row("留着"), "分享");
		share = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		// Removes the fixed prefix of the share text, leaving only the link.
		String own = share.getStringExtra(Intent.EXTRA_TEXT).substring("\n点击下面的链接查看内容：\n".length());
		assertTrue(own, Phone.post(own).contains("<p>留着</p>"));
	}
}
