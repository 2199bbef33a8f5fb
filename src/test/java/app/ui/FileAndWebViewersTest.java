package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.widget.TextView;

import java.io.File;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.ShadowWebView;

/**
 * Openit, VideoPlayer and webview. Openit is started by MainListAdapter.openFile with the
 * arguments of a version "1" file row (RowOldLayoutFileTest taps one); the test calls it so for
 * files downloaded through version "2" rows. Nothing starts webview (a url part is autoLink text
 * for the browser), so the test starts it with its extras. Robolectric's WebView and VideoView
 * load and play nothing: the test reads what the code hands them and plays their callbacks.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class FileAndWebViewersTest {
	private static String file(String title, byte[] data, String ext) throws Exception {
		// With null data, the message points at an address the server does not have.
		String url = data == null ? ViewerPath.missing("/files/" + title) : ViewerPath.hosted(title, data);
		// This is one message holding a single file part.
		ViewerPath.send("[{\"type\":\"file\",\"title\":\"" + title + "\",\"url\":\"" + url + "\",\"ext\":\"" + ext + "\"}]");
		return url;
	}

	private static File downloaded(String title) {
		assertEquals("下载完成，打开 ", ViewerPath.download(title));
		// The download leaves nothing behind in the temp folder.
		assertEquals(0, new File(BaseActivity.appBasePath, "temp").list().length);
		// The saved name is the title with a prefix and "_" before it.
		return new File(BaseActivity.appBasePath).listFiles((d, n) -> n.endsWith("_" + title))[0];
	}

	@Test
	public void documentsShowInOpenitAndMp4PlaysInsideWhenNoAppTakesThem() throws Exception {
		Phone.boot();
		Phone.serve();
		Viewmsg screen = Phone.launch();
		String textUrl = file("readme.txt", "先下载再打开".getBytes(StandardCharsets.UTF_8), "txt");
		String docUrl = file("plan.doc", new byte[] {1, 2, 3}, "doc");
		file("movie.mp4", new byte[] {0, 0, 0, 32}, "mp4");
		file("gone.txt", null, "txt");
		ViewerPath.refresh();

		MainListAdapter.openFile(Viewmsg.listAdapter, downloaded("readme.txt"), true, false, "true", textUrl, "txt");
		Openit page = ViewerPath.next(screen, Openit.class);
		// A text file is shown as data loaded into the page's WebView.
		assertEquals("先下载再打开", shadowOf(page.webView).getLastLoadDataWithBaseURL().data);
		page.findViewById(R.id.back).performClick();
		assertTrue(page.isFinishing());

		File doc = downloaded("plan.doc");
		File movie = downloaded("movie.mp4");
		// From here on, starting an intent that no app resolves throws. This makes the code take
		// its own viewer.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // no app takes .doc or .mp4
		MainListAdapter.openFile(Viewmsg.listAdapter, doc, true, false, "false", docUrl, "doc");
		page = ViewerPath.next(screen, Openit.class);
		String viewer = page.getString(R.string.openit_api) + URLEncoder.encode(docUrl, "utf-8") + "&embedded=true";
		assertEquals(viewer, shadowOf(page.webView).getLastLoadedUrl());
		// The viewer page served for that address links back to the document.
		assertTrue(new String(new URL(viewer).openStream().readAllBytes(), StandardCharsets.UTF_8).contains("href=\"" + docUrl));
		page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(page.isFinishing());

		ViewerPath.row("movie.mp4").findViewById(R.id.file).performClick();
		VideoPlayer player = ViewerPath.next(screen, VideoPlayer.class);
		assertEquals(Uri.fromFile(movie).toString(), shadowOf(player.videoView).getVideoURIString());
		assertEquals(ShadowVideoView.START, shadowOf(player.videoView).getCurrentVideoState());
		assertEquals(0, shadowOf(player).getResultCode()); // no RESULT_OK: Viewmsg would read its data

		// a file the server lacks: the row says so and, no longer tracked, offers it again
		assertEquals("下载失败，重试 ", ViewerPath.download("gone.txt"));
		// Once the download fails, the row offers "保存文件" again.
		assertEquals("保存文件", ((TextView) ViewerPath.row("gone.txt").findViewById(R.id.file_size)).getText().toString());
	}

	@Test
	public void webPageLoadsWithProgressLabelKeepsLinksInsideAndBackCloses() {
		Phone.boot();
		String url = RuntimeEnvironment.getApplication().getString(R.string.push_tips);
		webview page = Robolectric.buildActivity(webview.class,
				new Intent().putExtra("urladd", url).putExtra("title", "使用帮助")).setup().get();
		assertEquals("使用帮助", ((TextView) page.findViewById(R.id.title)).getText().toString());
		ShadowWebView web = shadowOf(page.webView);
		assertEquals(url, web.getLastLoadedUrl());
		// Robolectric's WebView reports no progress, so the progress callbacks are played here by
		// hand.
		web.getWebChromeClient().onProgressChanged(page.webView, 42);
		assertEquals("已加载42%", page.loadingView.getText().toString());
		assertEquals(42, page.progressBar.getProgress());
		web.getWebChromeClient().onProgressChanged(page.webView, 100);
		// At 100 the loading label is taken out of the layout.
		assertNull(page.loadingView.getParent());
		// Returning true keeps the link in this WebView instead of handing it to a browser.
		assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(page.webView, url + "#more"));
		assertEquals(url + "#more", web.getLastLoadedUrl());
		page.findViewById(R.id.back).performClick();
		assertTrue(page.isFinishing());
	}
}
