package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowToast;

/** Pulling up at the end of the list adds the next ten older messages from the phone's database. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class LoadMoreTest {
	@Test
	public void pullUpAddsOlderStoredMessagesUntilTheLastPage() throws InterruptedException {
		Viewmsg screen = RowKit.openList();
		List<String> sent = new ArrayList<String>();
		// Added at index 0, so `sent` is newest first, in the same order the screen shows.
		for (int i = 1; i <= 12; i++) {
			sent.add(0, "消息" + i);
			Phone.post("/send/100001", "content", "消息" + i);
		}
		RowKit.pull();
		// The first pull shows only the newest ten of the twelve.
		assertEquals(sent.subList(0, 10), texts(screen));

		// The next page adds the last two without a toast (null because of the reset in pullUp).
		assertEquals(null, pullUp());
		assertEquals(sent, texts(screen));
		// Nothing older is left: the rows stay as they were and the app toasts.
		assertEquals("已达最后一页", pullUp());
		assertEquals(sent, texts(screen));
	}

	/** The message text of each row (its last part). */
	private static List<String> texts(Viewmsg screen) {
		List<String> texts = new ArrayList<String>();
		for (String row : Phone.rows(screen)) {
			String[] parts = row.split(" \\| ");
			// A row "网页 | … | 消息12 |" splits into a last part "消息12 |", which becomes "消息12".
			texts.add(parts[parts.length - 1].replace(" |", ""));
		}
		return texts;
	}

	/** Scrolls to the end of the list, drags a finger up from the bottom and lets go. */
	private static String pullUp() throws InterruptedException {
		// Reset so that a null toast means this pull showed none.
		ShadowToast.reset();
		PullToRefreshListView list = Viewmsg.msgList;
		// The drag has to start at the end of the list; the check below confirms the scroll took
		// effect.
		list.setSelection(list.getAdapter().getCount() - 1);
		Phone.pass(100);
		assertTrue("first row still on screen", list.firstVisibleItem > 0);
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 1210, 0));
		// Thirteen moves from y 1210 up to y 10, with event times rising from 0 to 1200 ms.
		for (int y = 1210; y >= 10; y -= 100) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1210 - y, MotionEvent.ACTION_MOVE, 10, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1300, MotionEvent.ACTION_UP, 10, 10, 0));
		assertEquals(PullToRefreshListView.REFRESHING, list.refreshState);
		// While the rows load, the adapter never holds rows the list was not told of (its next
		// layout would throw): they are added on the screen's thread.
		shadowOf(Looper.getMainLooper()).idle();
		// About half a second (25 × 20 ms) of checks while the load may still be running.
		for (int i = 0; i < 25; i++) {
			assertEquals(list.getCount(), list.getAdapter().getCount());
			Thread.sleep(20);
		}
		Phone.waitFor("the load to end", () -> list.refreshState == PullToRefreshListView.DONE);
		return ShadowToast.getTextOfLatestToast();
	}
}
