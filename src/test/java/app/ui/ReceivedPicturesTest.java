package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReceivedPicturesTest {
	@Test
	public void filterPicturesShowsReceivedPicturesAndOpensTheirMessage() {
		Viewmsg screen = RowKit.openList();
		Phone.upload("/send/100001", "报告.pdf", "pdf".getBytes());
		Phone.upload("/send/100001", "照片.png", UploadPath.png(0xff8040a0));
		RowKit.pull();

		screen.findViewById(R.id.settings_button).performClick();
		RowKit.tapMenu("图片");
		PicThumbView pictures = ViewerPath.next(screen, PicThumbView.class);
		GridView grid = (GridView) pictures.findViewById(R.id.grid);
		Phone.waitFor("the grid", () -> grid.getChildCount() > 0);
		assertEquals(1, grid.getAdapter().getCount());
		ImageView cell = (ImageView) grid.getChildAt(0).findViewById(R.id.imagesView_item);
		Phone.waitFor("the picture in its cell", () -> UploadPath.colour(cell) == 0xff8040a0);

		grid.performItemClick(grid.getChildAt(0), 0, 0);
		SingleMessageView message = ViewerPath.next(pictures, SingleMessageView.class);
		ListView rows = (ListView) message.findViewById(R.id.messageList);
		assertEquals(1, rows.getAdapter().getCount());
		assertTrue(RowKit.shows(rows.getAdapter().getView(0, null, rows), "照片.png"));
	}
}
