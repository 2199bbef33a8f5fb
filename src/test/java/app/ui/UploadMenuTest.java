package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import com.mivator.bluetooth.BlueListActivity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The upload menu: pictures, face to face, and a typed text that is sent to the computer. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class UploadMenuTest {
	/**
	 * Each entry is reached by tapping the upload button again, so every tapMenu call has a fresh
	 * popup to pick from.
	 */
	@Test
	public void menuOpensPicturesAndBluetoothAndSendsATypedText() throws Exception {
		Viewmsg screen = RowKit.openList();
		screen.findViewById(R.id.upload_button).performClick();
		RowKit.tapMenu("上传图片");
		assertEquals(PicSelector.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

		screen.findViewById(R.id.upload_button).performClick();
		RowKit.tapMenu("面对面传输");
		Intent bluetooth = shadowOf(screen).getNextStartedActivity();
		assertEquals(BlueListActivity.class.getName(), bluetooth.getComponent().getClassName());
		// 100001 is the phone's 速递号; the same number names the /send page checked at the end.
		assertEquals("100001", bluetooth.getStringExtra("username"));

		screen.findViewById(R.id.upload_button).performClick();
		RowKit.tapMenu("上传文本");
		IntentForResult editorStart = shadowOf(screen).getNextStartedActivityForResult();
		// Request code 6 is how the list screen recognises the editor's answer.
		assertEquals(6, editorStart.requestCode);
		TextEditor editor = Robolectric.buildActivity(TextEditor.class, editorStart.intent).setup().get();
		((EditText) editor.findViewById(R.id.textInput)).setText("会议改到三点");
		editor.findViewById(R.id.send_btn).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
		// Robolectric does not hand the editor's result back to the list screen by itself; this
		// call does, and the confirm dialog follows from it.
		shadowOf(screen).receiveResult(editorStart.intent, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
		String name = new File(shadowOf(editor).getResultIntent().getStringExtra("filePath")).getName();

		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		// The dialog shows the file's name only, not its path.
		assertEquals(name, shadowOf(confirm).getMessage().toString());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Phone.waitFor("the upload to end", () -> "上传成功!".equals(ShadowToast.getTextOfLatestToast()));
		String page = RowKit.page("/send/100001");
		// The page is the failure message, so a miss shows what the server listed.
		assertTrue(page, page.contains(">" + name + "</a>"));
	}
}
