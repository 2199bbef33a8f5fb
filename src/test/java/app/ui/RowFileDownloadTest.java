package app.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/** Tapping a file part downloads it into the app folder, then opens the local copy. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class RowFileDownloadTest {
	@Test
	public void fileIsDownloadedWithProgressThenOpenedFromTheAppFolder() throws Exception {
		Viewmsg screen = RowKit.openList();
		byte[] data = new byte[6000];
		Arrays.fill(data, (byte) 'x');
		String id = new JSONObject(Phone.upload("/send/100001", "notes.txt", data)).getString("message");
		RowKit.pull();
		TextView status = (TextView) RowKit.row("notes.txt").findViewById(R.id.file_size);
		// Before any download the status reads 保存文件.
		assertEquals("保存文件", status.getText().toString());
		List<String> seen = new ArrayList<String>();
		// Progress texts change quickly, so every one is recorded for the check after the end.
		status.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void afterTextChanged(Editable s) {
				seen.add(s.toString());
			}
		});

		RowKit.row("notes.txt").findViewById(R.id.file).performClick();
		Phone.waitFor("the download to end", () -> status.getText().toString().equals("下载完成，打开 "));
		// At least one progress text such as "已加载 42%" was shown.
		assertTrue(seen.toString(), seen.stream().anyMatch(s -> s.matches("已加载 \\d+%")));
		File local = new File(BaseActivity.appBasePath, id + "_notes.txt");
		assertArrayEquals(data, Files.readAllBytes(local.toPath()));

		// A second tap opens the local copy with ACTION_VIEW instead of downloading again.
		RowKit.row("notes.txt").findViewById(R.id.file).performClick();
		Intent open = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals(Uri.fromFile(local), open.getData());

		screen.findViewById(R.id.settings_button).performClick();
		RowKit.tapMenu("全部消息");
		Phone.pass(100);
		TextView rebuilt = (TextView) RowKit.row("notes.txt").findViewById(R.id.file_size);
		// Rebuilt rows find the saved file and read "打开文件 ", with a trailing space.
		assertEquals("打开文件 ", rebuilt.getText().toString());

		// two downloads started together each end on their own row
		Phone.upload("/send/100001", "first.txt", data);
		Phone.upload("/send/100001", "second.txt", data);
		RowKit.pull();
		// The row views are held from before the taps, so each must reach the end on its own.
		View first = RowKit.row("first.txt"), second = RowKit.row("second.txt");
		first.findViewById(R.id.file).performClick();
		second.findViewById(R.id.file).performClick();
		Phone.waitFor("both downloads to end", () -> Arrays.asList(first, second).stream().allMatch(
				row -> ((TextView) row.findViewById(R.id.file_size)).getText().toString().equals("下载完成，打开 ")));
	}
}
