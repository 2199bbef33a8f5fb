package app.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Matrix;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/**
 * Tapping a message picture opens it large: DisplayImage, or gifview for imgtype "1", whose
 * WebView Robolectric does not draw (the test reads the page the code hands it).
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class PictureViewersTest {
	/**
	 * Taps the row's picture and waits until the progress text is hidden, which is when the large
	 * picture is in place. It returns that screen still open.
	 */
	private static DisplayImage big(Viewmsg screen, String title) {
		ViewerPath.row(title).findViewById(R.id.img).performClick();
		DisplayImage big = ViewerPath.next(screen, DisplayImage.class);
		Phone.waitFor("the picture", () -> DisplayImage.defaultImageView.getVisibility() == View.GONE);
		return big;
	}

	/**
	 * Opens the gif viewer, waits for its page, then closes it so the next tap starts a fresh
	 * viewer. It returns the HTML the viewer handed to its WebView.
	 */
	private static String gif(Viewmsg screen, String title) {
		ViewerPath.row(title).findViewById(R.id.img).performClick();
		gifview viewer = ViewerPath.next(screen, gifview.class);
		Phone.waitFor("the gif page", () -> gifview.progressText.getVisibility() == View.GONE);
		viewer.findViewById(R.id.btnClose).performClick();
		assertTrue(viewer.isFinishing());
		return shadowOf(viewer.webView).getLastLoadDataWithBaseURL().data;
	}

	/**
	 * Title and url go into the JSON unescaped, so neither may hold a quote or a backslash. The
	 * same url serves as the large and the small picture.
	 */
	private static String part(String title, String url, String imgtype) {
		return ViewerPath.send("[{\"type\":\"image\",\"title\":\"" + title + "\",\"burl\":\"" + url + "\",\"imgtype\":\""
				+ imgtype + "\",\"smallimgurl\":\"" + url + "\"}]");
	}

	@Test
	public void picturesAreDownloadedOrTakenFromTheCardAndShownLarge() throws Exception {
		Phone.boot();
		Phone.serve();
		Viewmsg screen = Phone.launch();
		byte[] png = ViewerPath.picture(40, 30, "png"), gif = ViewerPath.picture(12, 12, "gif");
		// Only the digits of the reply are kept, which is the message id. Downloads are saved as
		// id + "_" + file name.
		String id = Phone.upload("/send/100001", "sea.png", png).replaceAll("\\D", "");
		part("坏图", ViewerPath.missing("/files/gone.png"), "0");
		part("空图", "", "0");
		String gifId = Phone.upload("/send/100001", "dance.gif", gif).replaceAll("\\D", "");
		String url = ViewerPath.hosted("wave.gif", gif);
		// The plain name is the url's last path segment, e.g. "wave.gif".
		File plain = new File(BaseActivity.appBasePath, url.substring(url.lastIndexOf('/') + 1));
		Files.write(plain.toPath(), gif); // already on the card under its plain name
		String waveId = part("wave", url, "1");
		part("断网", "http://127.0.0.1:1/cut.gif", "1"); // nothing listens there
		ViewerPath.refresh();

		DisplayImage big = big(screen, "sea.png");
		assertEquals("100%", DisplayImage.defaultImageView.getText().toString());
		assertEquals(40, big.picImageView.getDrawable().getIntrinsicWidth());
		// the download is scanned, not announced with a broadcast that only the system may send
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.noneMatch(i -> Intent.ACTION_MEDIA_MOUNTED.equals(i.getAction())));
		// Only the first file that matches id_*sea.png is checked.
		File[] kept = new File(BaseActivity.appBasePath).listFiles((d, n) -> n.startsWith(id + "_") && n.endsWith("sea.png"));
		assertArrayEquals(png, Files.readAllBytes(kept[0].toPath()));
		// a finger drags the picture down
		float[] start = new float[9], moved = new float[9];
		big.matrix.getValues(start);
		long t = SystemClock.uptimeMillis();
		big.picImageView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		big.picImageView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 30, 50, 0));
		big.matrix.getValues(moved);
		// The drag goes from (10,10) to (30,50), so the vertical translation grows by 50 - 10 =
		// 40.
		assertEquals(40f, moved[Matrix.MTRANS_Y] - start[Matrix.MTRANS_Y], 0.01f);
		big.findViewById(R.id.btnClose).performClick();
		assertTrue(big.isFinishing());
		Files.write(kept[0].toPath(), ViewerPath.picture(20, 10, "png")); // opened again, it comes from the card
		// The width is 20 rather than the server's 40, so the picture was read from the file and
		// not downloaded again.
		assertEquals(20, big(screen, "sea.png").picImageView.getDrawable().getIntrinsicWidth());
		// the bundled res/drawable/failed.png is 64 x 64
		assertEquals(64, big(screen, "坏图").picImageView.getDrawable().getIntrinsicWidth());
		// An empty address gets the same failed picture as a missing file.
		assertEquals("no address", 64, big(screen, "空图").picImageView.getDrawable().getIntrinsicWidth());

		String html = gif(screen, "dance.gif");
		kept = new File(BaseActivity.appBasePath).listFiles((d, n) -> n.startsWith(gifId + "_") && n.endsWith("dance.gif"));
		assertArrayEquals(gif, Files.readAllBytes(kept[0].toPath()));
		assertTrue(html, html.contains("src=\"file://" + kept[0].getPath() + "\""));
		html = gif(screen, "wave");
		assertTrue(html, html.contains("src=\"file://" + plain.getPath() + "\""));
		// The plain-named copy was used, so no id-prefixed copy was downloaded.
		assertFalse(new File(BaseActivity.appBasePath, waveId + "_" + plain.getName()).exists());
		// the download fails: the page gets the address, not a file that was never saved
		html = gif(screen, "断网");
		assertTrue(html, html.contains("src=\"http://127.0.0.1:1/cut.gif\""));
	}
}
