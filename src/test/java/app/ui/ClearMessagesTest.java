package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class ClearMessagesTest {
	/** Confirms the clear and waits for its toast; when it asks the server, the answer comes after the dialog closed. */
	private static void confirmClear(Settings settings, boolean asksServer) {
		// Row 5 of Settings opens the clear confirmation checked next.
		SettingsPath.tapRow(settings, 5);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定要清空所有未锁定的消息吗？", shadowOf(dialog).getMessage().toString());
		// After the reset, a null toast means the clear has not answered yet.
		ShadowToast.reset();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The positive button closes the dialog through posted tasks. At most 20 run, so a stuck
		// dialog cannot hang the test.
		for (int i = 0; i < 20 && dialog.isShowing(); i++) {
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
		// The server is asked off the screen's thread, which does not wait for it.
		assertEquals(asksServer, ShadowToast.getTextOfLatestToast() == null);
		Phone.waitFor("the clear's answer", () -> ShadowToast.getTextOfLatestToast() != null);
	}

	@Test
	public void clearingDeletesUnlockedMessagesHereAndOnTheServerAndKeepsLockedOnes() {
		Phone.boot();
		Phone.serve();
		Viewmsg screen = Phone.launch();
		for (String text : new String[] {"第一条", "第二条", "第三条"}) {
			Phone.post("/send/100001", "content", text);
		}
		Phone.pullDown(Viewmsg.msgList);
		Phone.waitFor("three messages", () -> Phone.rows(screen).size() == 3);
		// Lock the row of "第二条" through its corner menu (first entry: 锁定).
		int row = 0;
		while (!Phone.rows(screen).get(row).contains("第二条")) {
			row++;
		}
		// Adapter positions count the list's header views, so a row index is shifted by them.
		int headers = Viewmsg.msgList.getHeaderViewsCount();
		View item = Viewmsg.msgList.getAdapter().getView(row + headers, null, Viewmsg.msgList);
		item.findViewById(R.id.corner).performClick();
		SettingsPath.tapPopup(0);
		assertEquals("锁定成功", ShadowToast.getTextOfLatestToast());

		// Refused by the server (a login it no longer knows): both copies stay, Settings stays open.
		SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("mivator_preferences", 0);
		// The server does not know 99999, so it refuses the clear.
		prefs.edit().putString("XMPP_USERNAME", "99999").commit();
		Settings settings = SettingsPath.open(screen);
		confirmClear(settings, true);
		assertEquals("删除失败", ShadowToast.getTextOfLatestToast());
		assertFalse(settings.isFinishing());
		assertEquals(3, Phone.rows(screen).size());
		// Each message in the server's reply has one "id" key. Splitting on it gives one more
		// piece than there are keys: 3 keys give 4 pieces.
		assertEquals(3, Phone.post("/api/message", "uid", "10001").split("\"id\"").length - 1);
		prefs.edit().putString("XMPP_USERNAME", "10001").commit();

		settings = SettingsPath.open(screen);
		confirmClear(settings, true);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertTrue(settings.isFinishing());
		// RESULT_OK is what makes the list refresh once the result is handed back below.
		assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());

		shadowOf(screen).receiveResult(settings.getIntent(), Activity.RESULT_OK, null);
		assertEquals("正在刷新数据", ShadowToast.getTextOfLatestToast());
		// 3 rows less the 2 unlocked ones leaves 1.
		Phone.waitFor("the list without the cleared rows", () -> Phone.rows(screen).size() == 1);
		assertTrue(Phone.rows(screen).get(0).contains("第二条"));
		// The server keeps only the locked one too.
		String left = Phone.post("/api/message", "uid", "10001");
		assertTrue(left, left.contains("第二条"));
		assertFalse(left, left.contains("第一条") || left.contains("第三条"));

		// Nothing unlocked is left: the next clear says so and stays open.
		settings = SettingsPath.open(screen);
		// With nothing unlocked, the answer is a toast shown on the spot, with no request to the
		// server.
		confirmClear(settings, false);
		assertEquals("您的消息为空", ShadowToast.getTextOfLatestToast());
		assertFalse(settings.isFinishing());
		assertEquals(1, Phone.rows(screen).size());
	}
}
