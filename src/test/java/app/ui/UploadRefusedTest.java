package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Environment;
import android.view.View;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import server.AppServer;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
// not NATIVE: the picker decodes on several threads at once, which can deadlock that runtime
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class UploadRefusedTest {
	@Test
	public void uploadsTheServerRefusesEndWithOneNoticeAndTheButtonBack() throws IOException {
		Phone.boot();
		// a server of its own, to stop it before the uploads
		AppServer server = AppServer.start(URI.create(RuntimeEnvironment.getApplication()
				.getString(R.string.push_login)).getPort());
		Viewmsg screen = Phone.launch();
		UploadPath.picture("refused.png", 1000, 300, 200);
		PicSelector picker = UploadPath.openPicker(screen);
		GridView grid = (GridView) picker.findViewById(R.id.grid);
		// One child: the picker lists only the picture saved above.
		Phone.waitFor("the phone's picture", () -> grid.getChildCount() == 1);
		grid.performItemClick(grid.getChildAt(0), 0, grid.getAdapter().getItemId(0));
		PicSelectSentor sentor = ViewerPath.next(picker, PicSelectSentor.class);
		Gallery strip = (Gallery) sentor.findViewById(R.id.hlv);
		Phone.waitFor("the strip", () -> strip.getChildCount() == 1);
		// Counted before the upload, so exactly one new dialog can be expected.
		int dialogs = ShadowDialog.getShownDialogs().size();

		// Stopped only after the picker and strip have loaded, so the upload is the first thing to
		// meet the server down.
		server.stop();
		UploadPath.drag(sentor, 250, 300);
		TextView count = (TextView) sentor.findViewById(R.id.tvTaskNum);
		Phone.waitFor("the picture's upload to end", () -> "上传完毕".contentEquals(count.getText()));
		// A short wait past the end, so a second notice would be counted below.
		Phone.pass(100);
		assertEquals(R.drawable.trans_failed, UploadPath.badge(strip, 0));
		// One notice for the failure, not one per attempt.
		assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size());
		AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("上传文件超时，可能是因为当前网络环境不佳引起，请换一个好的网络环境再试",
				shadowOf(notice).getMessage().toString());

		// a file sent to the computer meanwhile: a notice, and the upload button comes back
		File note = new File(Environment.getExternalStorageDirectory(), "note.txt");
		Files.write(note.toPath(), "hello".getBytes());
		// The app's own entry for a chosen file, with no file picker in between.
		screen.onFileChosen(note);
		// Taken right after the call, the latest dialog is the upload's progress; its closing
		// marks the end.
		Dialog progress = ShadowDialog.getLatestDialog();
		Phone.waitFor("the file's upload to end", () -> !progress.isShowing());
		// A new alert, not the picture's notice, which is still counted.
		assertTrue(ShadowAlertDialog.getLatestAlertDialog() != notice && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		// a failure, not a cancel: the user cancelled nothing
		assertEquals("上传文件失败，可能是因为当前网络环境不佳引起，请换一个好的网络环境再试",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// The user can start another upload: the button is back and the progress bar gone.
		assertEquals(View.VISIBLE, screen.findViewById(R.id.upload_button).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.upload_pb).getVisibility());
	}
}
