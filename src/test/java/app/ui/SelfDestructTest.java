package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import com.mivator.tools.MessageStore;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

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
		Viewmsg screen = RowKit.openList();
		Phone.post("/send/100001", "content", "留着的消息");
		// "destory" set to "1" makes this message self-destruct; the one posted just before it has
		// no such field and stays.
		Phone.post("/send/100001", "content", "阅后即焚", "destory", "1");
		Phone.pullDown(Viewmsg.msgList);
		Phone.waitFor("the two messages", () -> shown().size() == 2);
		// One second of list time lets the countdown appear in the row before it is read.
		Phone.pass(1000);
		List<String> rows = shown();
		// The message posted last comes first, so row 0 is the self-destructing one, showing a
		// "N秒后自动销毁" countdown before its text.
		assertTrue(rows.toString(), rows.get(0).matches(".*\\| \\d+秒后自动销毁 +\\| 阅后即焚 \\|"));
		assertTrue(rows.toString(), rows.get(1).endsWith(" | 留着的消息 |"));

		// Together with the second passed above, this is past the one minute the message lives.
		Phone.pass(60000);
		rows = shown();
		assertEquals(rows.toString(), 1, rows.size());
		assertTrue(rows.toString(), rows.get(0).endsWith(" | 留着的消息 |"));
		// Gone from the database too.
		MessageStore.loadMessages(false);
		assertEquals(1, MessageStore.messages.size());
		assertEquals("留着的消息", MessageStore.messages.get(0).content);

		// One whose minute ended while the list showed others is left out when it is shown again.
		Phone.post("/send/100001", "content", "过期的消息", "destory", "1");
		RowKit.pull();
		SQLiteDatabase db = SQLiteDatabase.openDatabase(MessageStore.cacheDir + "/msg.db", null, SQLiteDatabase.OPEN_READWRITE);
		// Moves savetime back 180000 ms (three minutes), so the message's minute has already ended
		// when the list is shown again. The format must match the one the store writes.
		db.execSQL("update msgv2_tb set savetime = ? where destory = '1'", new Object[] {
				new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(System.currentTimeMillis() - 180000))});
		db.close();
		screen.findViewById(R.id.settings_button).performClick();
		RowKit.tapMenu("全部消息");
		Phone.pass(100);
		rows = shown();
		assertEquals(rows.toString(), 1, rows.size());
		assertTrue(rows.toString(), rows.get(0).endsWith(" | 留着的消息 |"));

		// Scrolled away and back, its row is built again; at its end it takes only its own message.
		for (int i = 1; i <= 8; i++) {
			Phone.post("/send/100001", "content", "消息" + i);
		}
		Phone.post("/send/100001", "content", "阅后即焚", "destory", "1");
		RowKit.pull();
		// Scrolling to the kept message takes the self-destructing row off screen; going back to 0
		// builds that row again.
		RowKit.row("留着的消息");
		Viewmsg.msgList.setSelection(0);
		Phone.pass(61000);
		rows = Phone.rows(screen);
		// Eight plain messages plus "留着的消息" make 9. The self-destructing one went alone, taking no
		// other row with it.
		assertEquals(rows.toString(), 9, rows.size());
		assertFalse(rows.toString(), rows.toString().contains("阅后即焚"));
	}

	/** The texts of the rows the list shows now, header and footer left out. */
	private static List<String> shown() {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < Viewmsg.msgList.getChildCount(); i++) {
			// getChildAt counts from the first visible row, so the adapter position adds
			// getFirstVisiblePosition before it is compared with the header and footer counts.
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
