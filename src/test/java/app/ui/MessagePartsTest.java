package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/** A fetched message of version 2 shows each part of its "lists" in its row. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class MessagePartsTest {
	@Test
	public void versionTwoMessageShowsEachOfItsParts() {
		Viewmsg screen = RowKit.openList();
		// One part of each type: text, url, html, image and file.
		Phone.post("/send/100001", "nickname", "网页", "lists", "["
				+ "{\"type\":\"text\",\"content\":\"看这些\"},"
				+ "{\"type\":\"url\",\"url\":\"http://example.com/a\",\"title\":\"链接标题\",\"desc\":\"链接说明\"},"
				+ "{\"type\":\"html\",\"content\":\"<b>粗体</b>\"},"
				+ "{\"type\":\"image\",\"title\":\"图标题\",\"desc\":\"图说明\",\"burl\":\"http://127.0.0.1:1/b.gif\","
				+ "\"imgtype\":\"1\",\"androidu\":\"http://127.0.0.1:1/s.gif\"},"
				+ "{\"type\":\"file\",\"title\":\"报告.pdf\",\"url\":\"http://127.0.0.1:1/r.pdf\",\"ext\":\"pdf\"}]");
		RowKit.pull();
		String row = Phone.rows(screen).get(0);
		// After the nickname comes the row's age (".+"). The html part adds no text here because
		// it shows in a WebView.
		assertTrue(row, row.matches("网页 \\| .+ \\| 看这些 \\| 链接标题 \\| http://example.com/a \\| 链接说明 \\| "
				+ "图标题 \\| 图说明 \\| 报告.pdf \\| 保存文件 \\|"));
		View shown = RowKit.row("看这些");
		assertEquals("<b>粗体</b>", shadowOf((WebView) shown.findViewById(R.id.html_webview)).getLastLoadDataWithBaseURL().data);
		// The image part here has imgtype "1", and its row shows the imgGif view.
		assertEquals(View.VISIBLE, shown.findViewById(R.id.imgGif).getVisibility());
	}
}
