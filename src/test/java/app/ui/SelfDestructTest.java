package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mivator.tools.MessageStore;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class SelfDestructTest {
	@Test
	public void selfDestructingMessageCountsDownAndIsGoneAfterAMinute() {
		// The list itself, past the guide pages of the first start: its rows are laid out.
		RowKit.openList();
		Phone.post("/send/100001", "content", "留着的消息");
		Phone.post("/send/100001", "content", "阅后即焚", "destory", "1");
		Phone.pullDown(Viewmsg.msgList);
		Phone.waitFor("the two messages", () -> shown().size() == 2);
		Phone.pass(1000);
		List<String> rows = shown();
		assertTrue(rows.toString(), rows.get(0).matches(".*\\| \\d+秒后自动销毁 +\\| 阅后即焚 \\|"));
		assertTrue(rows.toString(), rows.get(1).endsWith(" | 留着的消息 |"));

		Phone.pass(60000);
		rows = shown();
		assertEquals(rows.toString(), 1, rows.size());
		assertTrue(rows.toString(), rows.get(0).endsWith(" | 留着的消息 |"));
		// Gone from the database too.
		MessageStore.loadMessages(false);
		assertEquals(1, MessageStore.messages.size());
		assertEquals("留着的消息", MessageStore.messages.get(0).content);
	}

	/** The texts of the rows the list shows now, header and footer left out. */
	private static List<String> shown() {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < Viewmsg.msgList.getChildCount(); i++) {
			int position = Viewmsg.msgList.getFirstVisiblePosition() + i;
			if (position >= Viewmsg.msgList.getHeaderViewsCount()
					&& position < Viewmsg.msgList.getCount() - Viewmsg.msgList.getFooterViewsCount()) {
				StringBuilder text = new StringBuilder();
				Phone.collect(Viewmsg.msgList.getChildAt(i), text);
				rows.add(text.toString().trim());
			}
		}
		return rows;
	}
}
