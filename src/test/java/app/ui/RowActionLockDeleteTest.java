package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.mivator.tools.MessageStore;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Action bar of a row: lock, a refused delete while locked, unlock, then delete on phone and server. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class RowActionLockDeleteTest {
	@Test
	public void lockedRowRefusesDeleteAndUnlockedRowIsDeletedOnPhoneAndServer() throws Exception {
		Viewmsg screen = RowKit.openList();
		Phone.post("/send/100001", "content", "留着");
		String id = new JSONObject(Phone.post("/send/100001", "content", "删掉我")).getString("message");
		RowKit.pull();
		View row = RowKit.row("删掉我");

		row.findViewById(R.id.corner).performClick();
		RowKit.tapMenu("锁定");
		assertEquals("锁定成功", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, row.findViewById(R.id.lockit).getVisibility());
		assertTrue(MessageStore.isLocked(id));

		row.findViewById(R.id.corner).performClick();
		RowKit.tapMenu("删除");
		AlertDialog info = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("锁定的消息不能被删除，请解除锁定后再删除。", shadowOf(info).getMessage().toString());
		info.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Phone.pass(100);
		assertFalse(info.isShowing());

		row.findViewById(R.id.corner).performClick();
		RowKit.tapMenu("解锁");
		assertEquals("解锁成功", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, row.findViewById(R.id.lockit).getVisibility());
		assertFalse(MessageStore.isLocked(id));

		row.findViewById(R.id.corner).performClick();
		RowKit.tapMenu("删除");
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定要删除消息吗？", shadowOf(confirm).getMessage().toString());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Phone.waitFor("the delete to end", () -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		Phone.pass(100);
		assertEquals(1, Phone.rows(screen).size());
		assertTrue(Phone.rows(screen).get(0).contains("留着"));
		String onServer = Phone.post("/api/message", "uid", "10001");
		assertTrue(onServer, onServer.contains("留着") && !onServer.contains("删掉我"));
	}
}
