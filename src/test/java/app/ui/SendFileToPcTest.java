package app.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class SendFileToPcTest {
	/** The file the computer side offers under this name on the 速递号's page. */
	private static byte[] fileOnThePage(String name) throws IOException {
		// Takes the href of the link whose text is exactly the name. The name is quoted so that
		// dots and other regex characters match literally.
		Matcher link = Pattern.compile("href=\"([^\"]+)\">" + Pattern.quote(name) + "<").matcher(UploadPath.page("/send/100001"));
		assertTrue("the page lists " + name, link.find());
		return new URL(link.group(1)).openStream().readAllBytes();
	}

	private static void send(Viewmsg screen, File file) {
		// Without the reset, the wait below could be met by the "上传成功!" toast of an earlier send.
		ShadowToast.reset();
		screen.onFileChosen(file);
		Dialog progress = ShadowDialog.getLatestDialog();
		assertEquals("正在上传中，请稍后...", ((TextView) progress.findViewById(R.id.title)).getText().toString());
		Phone.waitFor("the upload of " + file.getName(), () -> "上传成功!".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(!progress.isShowing());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.upload_button).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.upload_pb).getVisibility());
	}

	@Test
	public void chosenFilesReachTheComputerSide() throws IOException {
		Viewmsg screen = RowKit.openList();
		File note = new File(Environment.getExternalStorageDirectory(), "笔记.txt");
		Files.write(note.toPath(), "给电脑的一段话".getBytes(StandardCharsets.UTF_8));
		File photo = new File(Environment.getExternalStorageDirectory(), "photo.png");
		Files.write(photo.toPath(), UploadPath.image(64, 48, "png"));

		// a document goes straight to push_upload, a picture the way api_youpaiyun tells
		send(screen, note);
		send(screen, photo);
		assertArrayEquals(Files.readAllBytes(note.toPath()), fileOnThePage("笔记.txt"));
		assertArrayEquals(Files.readAllBytes(photo.toPath()), fileOnThePage("photo.png"));

		// a send cancelled before its background work has made the request reaches nothing
		File cancelled = new File(Environment.getExternalStorageDirectory(), "cancelled.png");
		Files.write(cancelled.toPath(), UploadPath.image(64, 48, "png"));
		List<Runnable> held = new ArrayList<>();
		// The executor only stores each task, so the upload's background work waits until the
		// dialog has been cancelled.
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		screen.onFileChosen(cancelled);
		// Puts the usual executor back, so later tasks run normally.
		ShadowPausedAsyncTask.reset();
		ShadowDialog.getLatestDialog().cancel();
		Phone.pass(0);
		// The held work runs only after the cancel has been handled on the main looper. The page
		// must still not list the file.
		held.forEach(Runnable::run);
		Phone.pass(0);
		assertTrue(!UploadPath.page("/send/100001").contains(">cancelled.png<"));
	}
}
