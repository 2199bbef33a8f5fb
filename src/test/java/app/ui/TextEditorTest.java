package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class TextEditorTest {
	/** The upload button, then "上传文本"; checks it asks for result 6. */
	private static TextEditor openEditor(Viewmsg screen) {
		screen.findViewById(R.id.upload_button).performClick();
		// Entry 3 of the upload popup is "上传文本".
		SettingsPath.tapPopup(3);
		ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(6, started.requestCode);
		return Robolectric.buildActivity(TextEditor.class, started.intent).setup().get();
	}

	@Test
	public void sentTextIsWrittenToAFileThatTheListOffersToSend() throws Exception {
		Phone.boot();
		Phone.serve();
		Viewmsg screen = Phone.launch();
		TextEditor editor = openEditor(screen);
		// An empty send only shows a toast and keeps the editor open.
		editor.findViewById(R.id.send_btn).performClick();
		assertEquals("请添加需要发送的文字内容", ShadowToast.getTextOfLatestToast());
		assertFalse(editor.isFinishing());

		// The file name is the time of the send in milliseconds, so it must fall between this
		// value and the check below.
		long before = System.currentTimeMillis();
		((EditText) editor.findViewById(R.id.textInput)).setText("晚上八点开会");
		editor.findViewById(R.id.send_btn).performClick();
		assertTrue(editor.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
		File written = new File(shadowOf(editor).getResultIntent().getStringExtra("filePath"));
		assertEquals(new File(BaseActivity.appBasePath, "text"), written.getParentFile());
		// The name is that millisecond value followed by ".txt".
		long stamp = Long.parseLong(written.getName().replace(".txt", ""));
		assertTrue(stamp >= before && stamp <= System.currentTimeMillis());
		assertEquals("晚上八点开会", new String(Files.readAllBytes(written.toPath()), "UTF-8"));

		// Handing the result to the list makes it ask for confirmation, naming the file.
		shadowOf(screen).receiveResult(editor.getIntent(), Activity.RESULT_OK, shadowOf(editor).getResultIntent());
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确认发送", shadowOf(confirm).getTitle().toString());
		assertEquals(written.getName(), shadowOf(confirm).getMessage().toString());

		// Closing a second editor returns nothing and writes nothing.
		editor = openEditor(screen);
		((EditText) editor.findViewById(R.id.textInput)).setText("不发了");
		editor.findViewById(R.id.back).performClick();
		assertTrue(editor.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(editor).getResultCode());
		// Only the first send's file is in the text folder, so the closed editor wrote nothing.
		// This assumes the folder was empty when the test began.
		assertEquals(1, written.getParentFile().list().length);
	}
}
