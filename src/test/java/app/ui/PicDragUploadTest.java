package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
// not NATIVE: the picker decodes on several threads at once, which can deadlock that runtime
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class PicDragUploadTest {
	@Test
	public void pictureDraggedIntoTheBandIsUploadedAndMarkedDone() {
		Viewmsg screen = RowKit.openList();
		UploadPath.picture("older.png", 1000, 200, 400);
		// A 400×300 picture; decoded at half size it is 200×150, which the first cell checks.
		File newest = UploadPath.picture("newest.png", 2000, 400, 300);

		PicSelector picker = UploadPath.openPicker(screen);
		GridView grid = (GridView) picker.findViewById(R.id.grid);
		Phone.waitFor("the phone's pictures", () -> grid.getChildCount() == 2);
		ImageView first = (ImageView) grid.getChildAt(0).findViewById(R.id.imageView);
		// newest first: the landscape picture, decoded at half size for its cell
		Phone.waitFor("the first cell's picture", () -> "200x150".equals(UploadPath.size(first)));
		// Picking a picture closes the picker and opens the send screen.
		grid.performItemClick(grid.getChildAt(0), 0, grid.getAdapter().getItemId(0));
		assertTrue(picker.isFinishing());
		PicSelectSentor sentor = ViewerPath.next(picker, PicSelectSentor.class);
		Gallery strip = (Gallery) sentor.findViewById(R.id.hlv);
		// The strip holds both of the phone's pictures.
		Phone.waitFor("the strip", () -> strip.getChildCount() == 2);
		// let go below the band: only the drag ends
		UploadPath.drag(sentor, 250, 450);
		TextView count = (TextView) sentor.findViewById(R.id.tvTaskNum);
		// The count stays hidden while nothing is queued.
		assertEquals(View.GONE, count.getVisibility());
		assertEquals(View.GONE, sentor.findViewById(R.id.ivDragWapper).getVisibility());
		UploadPath.drag(sentor, 250, 200);
		// dropped again while it waits, the same picture is not queued twice
		UploadPath.drag(sentor, 250, 200);
		// The second drop did not add a task.
		assertEquals("剩余1个任务", count.getText().toString());
		assertEquals(View.VISIBLE, sentor.findViewById(R.id.tvTaskpb).getVisibility());
		Phone.waitFor("the upload", () -> "上传完毕".contentEquals(count.getText()));
		// Lets the badge update posted after the upload run.
		Phone.pass(100);
		// Only the uploaded picture gets the done badge; 0 means no badge is set.
		assertEquals(R.drawable.trans_ok, UploadPath.badge(strip, 0));
		assertEquals(0, UploadPath.badge(strip, 1));
		assertEquals(View.GONE, sentor.findViewById(R.id.tvTaskpb).getVisibility());
		// The server's page lists the sent file's name between tags.
		assertTrue(UploadPath.page("/send/100001").contains(">" + newest.getName() + "<"));
	}
}
