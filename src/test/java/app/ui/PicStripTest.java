package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageSwitcher;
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
public class PicStripTest {
	@Test
	public void tappedStripPictureIsPreviewedAndSentAndBackLeadsToThePicker() {
		Viewmsg screen = RowKit.openList();
		// A 200×400 picture that shows at half size as 100×200.
		File older = UploadPath.picture("older.png", 1000, 200, 400);
		UploadPath.picture("newest.png", 2000, 400, 300);
		PicSelector picker = UploadPath.openPicker(screen);
		GridView grid = (GridView) picker.findViewById(R.id.grid);
		Phone.waitFor("the phone's pictures", () -> grid.getChildCount() == 2);
		grid.performItemClick(grid.getChildAt(0), 0, grid.getAdapter().getItemId(0));
		PicSelectSentor sentor = ViewerPath.next(picker, PicSelectSentor.class);
		ImageSwitcher preview = (ImageSwitcher) sentor.findViewById(R.id.iv);
		// The preview starts on the picked picture, the newest one.
		assertEquals("200x150", UploadPath.size((ImageView) preview.getCurrentView()));

		Gallery strip = (Gallery) sentor.findViewById(R.id.hlv);
		Phone.waitFor("the strip", () -> strip.getChildCount() == 2);
		// A tap on strip item 1 selects the older picture and loads it into the drag view.
		strip.performItemClick(strip.getChildAt(1), 1, strip.getAdapter().getItemId(1));
		assertEquals("100x200", UploadPath.size((ImageView) sentor.findViewById(R.id.ivDrag)));
		// Robolectric's ViewAnimator shadow keeps a displayed index of its own, so under it
		// ViewSwitcher.getNextView always answers child 1: the new picture may sit in either child.
		assertTrue(UploadPath.showsPicture(preview, "100x200"));
		// A drop at y 200 falls inside the band and starts the upload.
		UploadPath.drag(sentor, 250, 200);
		TextView count = (TextView) sentor.findViewById(R.id.tvTaskNum);
		Phone.waitFor("the upload", () -> "上传完毕".contentEquals(count.getText()));
		Phone.pass(100);
		// The done badge moves with the selection: item 1 only.
		assertEquals(0, UploadPath.badge(strip, 0));
		assertEquals(R.drawable.trans_ok, UploadPath.badge(strip, 1));
		String sent = UploadPath.page("/send/100001");
		// Only the older picture was sent, not the one first picked.
		assertTrue(sent, sent.contains(">" + older.getName() + "<") && !sent.contains(">newest"));

		sentor.findViewById(R.id.btnBack).performClick();
		assertTrue(sentor.isFinishing());
		// Back from the send screen opens the picker again, and back there closes it.
		PicSelector again = ViewerPath.next(sentor, PicSelector.class);
		again.findViewById(R.id.btnBack).performClick();
		assertTrue(again.isFinishing());
	}
}
