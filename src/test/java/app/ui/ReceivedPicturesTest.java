package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.mivator.tools.BitmapCache;
import com.mivator.tools.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class ReceivedPicturesTest {
	@Test
	public void filterPicturesShowsReceivedPicturesAndOpensTheirMessage() throws Exception {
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
		// Only the png is listed; the pdf is left out of the picture grid.
		assertEquals(1, grid.getAdapter().getCount());
		ImageView cell = (ImageView) grid.getChildAt(0).findViewById(R.id.imagesView_item);
		Phone.waitFor("the picture in its cell", () -> "240x320".equals(UploadPath.size(cell)));

		grid.performItemClick(grid.getChildAt(0), 0, 0);
		SingleMessageView message = ViewerPath.next(pictures, SingleMessageView.class);
		ListView rows = (ListView) message.findViewById(R.id.messageList);
		assertEquals(1, rows.getAdapter().getCount());
		assertTrue(RowKit.shows(rows.getAdapter().getView(0, null, rows), "照片.png"));

		// a plain (not rounded) picture with another corner radius is shown too
		String a = ViewerPath.hosted("a.png", UploadPath.image(30, 20, "png"));
		String b = ViewerPath.hosted("b.png", UploadPath.image(50, 40, "png"));
		ImageView plain = new ImageView(pictures), reused = new ImageView(pictures);
		// Same loader as the grid, but with 2 as the last argument.
		ImageLoader.displayImage(pictures, plain, b, R.drawable.defaultimg, "", false, 2);
		// the loader polls its queue every millisecond of the phone's clock
		Phone.waitFor("the plain picture", () -> { Phone.pass(5); return "50x40".equals(UploadPath.size(plain)); });
		// a cell reused for a cached picture while its earlier picture still loads keeps the new one
		ImageLoader.displayImage(pictures, reused, a, R.drawable.defaultimg, "", false, 1);
		ImageLoader.displayImage(pictures, reused, b, R.drawable.defaultimg, "", false, 1);
		// Plain pictures are cached under "@@@" + url. Once a is there, its load has finished
		// after b was asked for.
		Phone.waitFor("the earlier picture", () -> { Phone.pass(5); return BitmapCache.plainBitmaps.containsKey("@@@" + a); });
		// Real time lets the loader thread deliver a late result, and the phone clock then runs
		// what it posted. The cell must still show b.
		Thread.sleep(300);
		Phone.pass(10);
		assertEquals("50x40", UploadPath.size(reused));
	}
}
