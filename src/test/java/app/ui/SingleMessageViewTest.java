package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * One message on its own screen, opened from the file list (filter menu "文件"), with the message
 * menu of the list rows (lock, share and copy are tested on those rows, RowAction*Test).
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class SingleMessageViewTest {
	private static SingleMessageView open(Viewmsg screen) {
		screen.findViewById(R.id.settings_button).performClick();
		ViewerPath.tapMenu("文件");
		FilesViewer files = ViewerPath.next(screen, FilesViewer.class);
		// The file list holds only the one uploaded message, at position 0.
		files.gridView.performItemClick(files.gridView.getAdapter().getView(0, null, files.gridView), 0, 0);
		return ViewerPath.next(files, SingleMessageView.class);
	}

	@Test
	public void messageShowsAloneItsMenuForwardsAndDeletingClosesTheScreen() {
		Phone.boot();
		Phone.serve();
		Viewmsg screen = Phone.launch();
		String id = Phone.upload("/send/100001", "report.txt", "报告".getBytes(StandardCharsets.UTF_8), "content", "请看附件")
				.replaceAll("\\D", "");
		ViewerPath.refresh();

		SingleMessageView single = open(screen);
		assertEquals(1, single.messageList.getAdapter().getCount());
		View row = single.messageList.getAdapter().getView(0, null, single.messageList);
		assertTrue(ViewerPath.shows(row, "请看附件") && ViewerPath.shows(row, "report.txt"));
		single.findViewById(R.id.back).performClick();
		assertTrue(single.isFinishing());

		// A second, fresh screen is opened, since the first one has finished.
		SingleMessageView again = open(screen);
		row = again.messageList.getAdapter().getView(0, null, again.messageList);
		row.findViewById(R.id.corner).performClick();
		// The menu of a single message adds 转发 and 删除 after the entries of the list rows.
		assertEquals("锁定 分享 复制 转发 删除", ViewerPath.menu());
		ViewerPath.tapMenu("转发");
		Intent forward = shadowOf(again).getNextStartedActivity();
		assertEquals(Forward.class.getName(), forward.getComponent().getClassName());
		assertEquals(id, forward.getStringExtra("msgId"));
		assertEquals("请看附件", forward.getStringExtra("msgBody"));

		row.findViewById(R.id.corner).performClick();
		ViewerPath.tapMenu("删除");
		assertEquals("确定要删除消息吗？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The screen closes only after the delete has been answered.
		Phone.waitFor("the delete", again::isFinishing);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		// Asks the server for user 10001's messages to check the delete reached it.
		assertFalse(Phone.post("/api/message", "uid", "10001").contains("请看附件"));
	}
}
