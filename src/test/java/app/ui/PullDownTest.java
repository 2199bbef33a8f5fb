package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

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
	/** Pulls down, waits for the refresh to end and returns the toast it showed (null if none). */
	static String pull() {
		// Clearing toasts first keeps a toast from an earlier pull from being returned.
		ShadowToast.reset();
		Phone.pullDown(Viewmsg.msgList);
		// The pull must switch to refreshing at once; only then is waiting for DONE meaningful.
		assertEquals(PullToRefreshListView.REFRESHING, Viewmsg.msgList.refreshState);
		Phone.waitFor("the refresh to end", () -> Viewmsg.msgList.refreshState == PullToRefreshListView.DONE);
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void pullDownShowsNewMessagesSaysWhenNothingIsNewAndAsksForANetwork() {
		Viewmsg screen = RowKit.openList();
		assertEquals("暂无最新数据", pull());
		Phone.post("/send/100001", "content", "第一条", "nickname", "电脑甲");
		Phone.post("/send/100001", "content", "第二条");
		// When new rows arrive, the pull shows no toast.
		assertEquals(null, pull());
		List<String> rows = Phone.rows(screen);
		assertEquals(2, rows.size());
		// Rows read newest first as "name | time | text |". The post without a nickname shows 电脑.
		assertTrue(rows.get(0), rows.get(0).matches("电脑 \\| .+ \\| 第二条 \\|"));
		assertTrue(rows.get(1), rows.get(1).matches("电脑甲 \\| .+ \\| 第一条 \\|"));
		assertEquals("暂无最新数据", pull());
		// A pull with nothing new leaves the rows exactly as they were.
		assertEquals(rows, Phone.rows(screen));

		Phone.post("/send/100001", "content", "离线时到达");
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the pull is refused, so the message posted before it stays
		// unfetched.
		shadowOf(cm).setActiveNetworkInfo(null);
		assertEquals("请启动联网再重试", pull());
		assertFalse(Phone.rows(screen).toString().contains("离线时到达"));
	}
}
