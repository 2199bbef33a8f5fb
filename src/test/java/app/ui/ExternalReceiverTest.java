package app.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TabHost;

import com.mivator.external.getFileList;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class ExternalReceiverTest {
	private static String receiverState() {
		String page = UploadPath.page("/ext/demoapp");
		// This throws if the page has no receiver label, because indexOf gives -1.
		return page.substring(page.indexOf("接收端："));
	}

	@Test
	public void anotherAppReceivesTheComputersPicturesAndGetsItsKeyBack() throws Exception {
		Phone.boot();
		Phone.serve();
		Phone.launch();
		// another app asks this app for the pictures sent to its key
		Intent caller = new Intent().setClassName(RuntimeEnvironment.getApplication(), getFileList.class.getName())
				.putExtra("key", "demoapp").putExtra("type", "pic");
		ActivityController<getFileList> controller = Robolectric.buildActivity(getFileList.class, caller).setup();
		getFileList receiver = controller.get();
		// The server shows the receiver online only once this screen has announced itself for type
		// pic.
		Phone.waitFor("the receiver to say it is online", () -> receiverState().startsWith("接收端：在线（pic）"));

		byte[] first = UploadPath.image(320, 240, "jpg");
		Phone.upload("/ext/demoapp", "first.jpg", first);
		GridView current = (GridView) receiver.findViewById(R.id.gridView1);
		Phone.waitFor("the first picture", () -> current.getChildCount() == 1);
		ImageView cell = (ImageView) current.getChildAt(0).findViewById(R.id.img);
		Phone.waitFor("its thumbnail", () -> cell.getDrawable() instanceof BitmapDrawable);
		// A type icon is built from a drawable resource. A decoded thumbnail has no resource id.
		assertTrue("a picture, not a type icon", shadowOf(cell.getDrawable()).getCreatedFromResId() <= 0);
		// the downloads are scanned, not announced with a broadcast that only the system may send
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.noneMatch(i -> Intent.ACTION_MEDIA_MOUNTED.equals(i.getAction())));
		Phone.upload("/ext/demoapp", "second.jpg", UploadPath.image(160, 120, "jpg"));
		Phone.waitFor("the second picture", () -> current.getAdapter().getCount() == 2);
		// a later poll (every 3 s) asks only for what came after the last id: nothing twice
		Thread.sleep(3500);
		assertEquals(2, current.getAdapter().getCount());
		File saved = new File(BaseActivity.appBasePath + "/external/demoapp");
		// The saved name carries an added prefix before the original file name.
		File big = new File(saved, saved.list((dir, name) -> name.endsWith("first.jpg"))[0]);
		// The saved file holds exactly the uploaded bytes.
		assertArrayEquals(first, Files.readAllBytes(big.toPath()));

		TabHost tabs = (TabHost) receiver.findViewById(android.R.id.tabhost);
		// Robolectric's TabHost shadow draws no tab indicators: the tab is chosen as its tap does
		tabs.setCurrentTab(1);
		GridView history = (GridView) receiver.findViewById(R.id.gridViewPic);
		Phone.waitFor("the history", () -> history.getChildCount() == 2);
		// The order of the history is not fixed, so the cell holding the first picture is looked
		// up.
		int at = history.getAdapter().getItem(0).equals(big.getPath()) ? 0 : 1;
		history.performItemClick(history.getChildAt(at), at, at);
		assertEquals(big.getPath(), shadowOf(receiver).peekNextStartedActivity().getStringExtra("bigimgurl"));
		DisplayImage shown = ViewerPath.next(receiver, DisplayImage.class);
		ImageView viewer = (ImageView) shown.findViewById(R.id.picImageView);
		Phone.waitFor("the big picture", () -> viewer.getDrawable() != null);
		Bitmap picture = ((BitmapDrawable) viewer.getDrawable()).getBitmap();
		// 320 is the width of the first upload. Any other width means the viewer showed something
		// else.
		assertEquals("the saved picture, not the failed mark", 320, picture.getWidth());

		receiver.findViewById(R.id.button).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(receiver).getResultCode());
		assertEquals("demoapp", shadowOf(receiver).getResultIntent().getStringExtra("result"));
		assertTrue(receiver.isFinishing());
		// Only destroying the screen makes the server report the receiver offline.
		controller.pause().stop().destroy();
		Phone.waitFor("the receiver to say it is offline", () -> receiverState().startsWith("接收端：离线"));
	}
}
