package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class ReceivedFilesTest {
	@Test
	public void filterFilesShowsReceivedFilesAndOpensTheirMessage() {
		Viewmsg screen = RowKit.openList();
		Phone.upload("/send/100001", "照片.png", UploadPath.image(64, 48, "png"));
		Phone.upload("/send/100001", "报告.pdf", "pdf".getBytes());
		RowKit.pull();

		screen.findViewById(R.id.settings_button).performClick();
		RowKit.tapMenu("文件");
		FilesViewer files = ViewerPath.next(screen, FilesViewer.class);
		GridView grid = (GridView) files.findViewById(R.id.grid);
		Phone.waitFor("the grid", () -> grid.getChildCount() > 0);
		// Of the two uploads only the pdf is listed; the png counts as a picture.
		assertEquals(1, grid.getAdapter().getCount());
		TextView title = (TextView) grid.getChildAt(0).findViewById(R.id.text);
		// The name is filled in after the cell appears, so the test waits for it.
		Phone.waitFor("the file's name", () -> title.getText().length() > 0);
		assertEquals("报告.pdf", title.getText().toString());
		ImageView icon = (ImageView) grid.getChildAt(0).findViewById(R.id.img);
		// The pdf is given the txt_files icon.
		assertEquals(R.drawable.txt_files, shadowOf(icon.getDrawable()).getCreatedFromResId());

		grid.performItemClick(grid.getChildAt(0), 0, grid.getAdapter().getItemId(0));
		SingleMessageView message = ViewerPath.next(files, SingleMessageView.class);
		ListView rows = (ListView) message.findViewById(R.id.messageList);
		// Tapping the cell opens only the message that carried the file.
		assertEquals(1, rows.getAdapter().getCount());
		assertTrue(RowKit.shows(rows.getAdapter().getView(0, null, rows), "报告.pdf"));
	}
}
