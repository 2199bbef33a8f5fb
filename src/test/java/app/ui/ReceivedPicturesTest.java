package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class ReceivedPicturesTest {
	@Test
	public void filterPicturesShowsReceivedPicturesAndOpensTheirMessage() {
		Viewmsg screen = RowKit.openList();
		Phone.upload("/send/100001", "报告.pdf", "pdf".getBytes());
		Phone.upload("/send/100001", "照片.png", UploadPath.image(240, 320, "png"));
		RowKit.pull();
		// the list loads the same picture; the grid takes it from the shared cache once it is there
		// (a load still under way for the list is not repeated for the grid)
		Phone.waitFor("the picture in the list", () -> UploadPath.showsPicture(Viewmsg.msgList, "240x320"));

		screen.findViewById(R.id.settings_button).performClick();
		RowKit.tapMenu("图片");
		PicThumbView pictures = ViewerPath.next(screen, PicThumbView.class);
		GridView grid = (GridView) pictures.findViewById(R.id.grid);
		Phone.waitFor("the grid", () -> grid.getChildCount() > 0);
		assertEquals(1, grid.getAdapter().getCount());
		ImageView cell = (ImageView) grid.getChildAt(0).findViewById(R.id.imagesView_item);
		Phone.waitFor("the picture in its cell", () -> "240x320".equals(UploadPath.size(cell)));

		grid.performItemClick(grid.getChildAt(0), 0, 0);
		SingleMessageView message = ViewerPath.next(pictures, SingleMessageView.class);
		ListView rows = (ListView) message.findViewById(R.id.messageList);
		assertEquals(1, rows.getAdapter().getCount());
		assertTrue(RowKit.shows(rows.getAdapter().getView(0, null, rows), "照片.png"));
	}
}
