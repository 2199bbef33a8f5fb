package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import server.AppServer;

/** Choosing a file on the SD card and sending it to the computer, and a send the server refuses. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class ChooserSendTest {
	@Test
	public void foundApkIsSentToTheComputerAndRefusedSendShowsTheReason() throws Exception {
		Viewmsg screen = RowKit.openList();
		File apk = new File(BaseActivity.sdCardPath, "Download/game.apk");
		// Files.write does not create parent folders.
		apk.getParentFile().mkdirs();
		Files.write(apk.toPath(), "PK apk".getBytes("UTF-8"));
		// This is a folder, so the chooser must be entered one level down to reach the pdf.
		new File(BaseActivity.sdCardPath, "Documents").mkdirs();
		Files.write(new File(BaseActivity.sdCardPath, "Documents/report.pdf").toPath(), "%PDF".getBytes("UTF-8"));

		screen.findViewById(R.id.upload_button).performClick();
		RowKit.tapMenu("上传Apk应用");
		tapFile(screen, "game.apk");
		send("game.apk");
		// While the upload runs, the upload bar stands in for the button.
		assertEquals(View.GONE, screen.findViewById(R.id.upload_button).getVisibility());
		Phone.waitFor("the upload to end", () -> "上传成功!".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.GONE, screen.findViewById(R.id.upload_pb).getVisibility());
		// The server's page for this phone lists each received file as a link named after it.
		assertTrue(RowKit.page("/send/100001").contains(">game.apk</a>"));

		// The server restarts and no longer knows this phone.
		Field server = Phone.class.getDeclaredField("server");
		// The field is private, so the server held by Phone is reached through reflection.
		server.setAccessible(true);
		((AppServer) server.get(null)).stop();
		server.set(null, null);
		Phone.serve();
		screen.findViewById(R.id.upload_button).performClick();
		RowKit.tapMenu("上传其它文件");
		tapFile(screen, "Documents");
		tapFile(screen, "report.pdf");
		send("report.pdf");
		// A refused send brings the button back too. The reason is shown in an alert dialog, not a
		// toast.
		Phone.waitFor("the refusal", () -> screen.findViewById(R.id.upload_button).getVisibility() == View.VISIBLE);
		assertEquals("上传失败，用户不存在，请重新登录", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	/** Taps the row of this name in the chooser dialog once it lists it. */
	private static void tapFile(Viewmsg screen, String name) {
		// The chooser fills its list after the tap, so listView stays null or has no adapter for a
		// while.
		Phone.waitFor("the chooser to list " + name, () -> screen.listView != null && screen.listView.getAdapter() != null);
		ListView list = screen.listView;
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Building each row from the adapter, with no recycled view, also finds rows that are
			// not laid out on screen.
			View row = list.getAdapter().getView(i, null, list);
			if (name.equals(((TextView) row.findViewById(R.id.Filename)).getText().toString())) {
				list.performItemClick(row, i, i);
				return;
			}
		}
		throw new AssertionError("the chooser does not list " + name);
	}

	/** Confirms "发送至电脑" and runs the main thread until the upload bar replaces the button. */
	private static void send(String name) {
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确认发送", shadowOf(confirm).getTitle().toString());
		assertEquals(name, shadowOf(confirm).getMessage().toString());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// This runs at most 20 main thread tasks. A send that never shows the bar fails the
		// assertion below instead of looping.
		for (int i = 0; i < 20 && Viewmsg.uploadBar.getVisibility() != View.VISIBLE; i++) {
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
		assertEquals(View.VISIBLE, Viewmsg.uploadBar.getVisibility());
	}
}
