package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListAdapter;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowToast;

/** Pulling the list down fetches the user's new messages from push_message. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class PullDownTest {
	private static Viewmsg screen;

	private static Viewmsg screen() {
		if (screen == null) {
			Phone.boot();
			Phone.serve();
			screen = Phone.launch();
		}
		return screen;
	}

	private static String pull() {
		ShadowToast.reset();
		Phone.pullDown(Viewmsg.msgList);
		assertEquals(PullToRefreshListView.REFRESHING, Viewmsg.msgList.refreshState);
		Phone.waitFor("the refresh to end", () -> Viewmsg.msgList.refreshState == PullToRefreshListView.DONE);
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void pullDownShowsNewMessagesThenSaysNothingIsNew() {
		screen();
		Phone.post("/send/100001", "content", "第一条", "nickname", "电脑甲");
		Phone.post("/send/100001", "content", "第二条");
		pull();
		List<String> rows = Phone.rows(screen);
		assertTrue(rows.toString(), rows.get(0).startsWith("电脑 | ") && rows.get(0).endsWith(" | 第二条 |"));
		assertTrue(rows.toString(), rows.get(1).startsWith("电脑甲 | ") && rows.get(1).endsWith(" | 第一条 |"));
		assertEquals("暂无最新数据", pull());
		assertEquals(rows, Phone.rows(screen));
	}

	@Test
	public void pullDownWithoutNetworkAsksToConnect() {
		screen();
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		Phone.post("/send/100001", "content", "离线时到达");
		shadowOf(cm).setActiveNetworkInfo(null);
		try {
			assertEquals("请启动联网再重试", pull());
			assertTrue(Phone.rows(screen).toString(), !Phone.rows(screen).toString().contains("离线时到达"));
		} finally {
			shadowOf(cm).setActiveNetworkInfo(network);
		}
	}

	@Test
	public void versionTwoMessageShowsEachOfItsParts() {
		screen();
		Phone.post("/send/100001", "nickname", "网页", "lists", "["
				+ "{\"type\":\"text\",\"content\":\"看这些\"},"
				+ "{\"type\":\"url\",\"url\":\"http://example.com/a\",\"title\":\"链接标题\",\"desc\":\"链接说明\"},"
				+ "{\"type\":\"html\",\"content\":\"<b>粗体</b>\"},"
				+ "{\"type\":\"image\",\"title\":\"图标题\",\"desc\":\"图说明\",\"burl\":\"http://127.0.0.1:1/b.png\","
				+ "\"imgtype\":\"1\",\"androidu\":\"http://127.0.0.1:1/s.png\"},"
				+ "{\"type\":\"file\",\"title\":\"报告.pdf\",\"url\":\"http://127.0.0.1:1/r.pdf\",\"ext\":\"pdf\"}]");
		pull();
		assertTrue(Phone.rows(screen).get(0), Phone.rows(screen).get(0).matches("网页 \\| .+ \\| 看这些 \\| "
				+ "链接标题 \\| http://example.com/a \\| 链接说明 \\| 图标题 \\| 图说明 \\| 报告.pdf \\| 保存文件 \\|"));
		ListAdapter adapter = Viewmsg.msgList.getAdapter();
		View row = adapter.getView(Viewmsg.msgList.getHeaderViewsCount(), null, Viewmsg.msgList);
		assertEquals("<b>粗体</b>", shadowOf((WebView) row.findViewById(R.id.html_webview)).getLastLoadDataWithBaseURL().data);
		assertEquals(View.VISIBLE, row.findViewById(R.id.imgGif).getVisibility());
	}
}
