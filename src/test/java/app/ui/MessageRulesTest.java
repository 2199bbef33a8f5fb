package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.mivator.model.MessageRecord;
import com.mivator.tools.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/**
 * The rules under the message list that its job tests can't reach with the server replacement:
 * replies other than success, fields the server leaves out, system messages, old (version 1)
 * messages, and the age shown on a row.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class MessageRulesTest {
	@Test
	public void messageReplyOtherThanSuccessGivesNoListAndMissingFieldsGetDefaults() throws Exception {
		// A reply whose code isn't "success" gives null, and so does a reply that isn't JSON.
		assertNull(JsonParser.parseMessageList("{\"code\":\"error\",\"message\":\"用户不存在\"}"));
		assertNull(JsonParser.parseMessageList("<html>502</html>"));
		// This reply leaves out version, destroyed and the system id.
		ArrayList<MessageRecord> got = JsonParser.parseMessageList("{\"code\":\"success\",\"message\":"
				+ "[{\"id\":7,\"content\":\"旧\",\"lists\":[{\"type\":\"text\",\"content\":\"旧\"}],\"addtime\":\"2020-01-01 08:00:00\"}]}");
		MessageRecord m = got.get(0);
		assertEquals("7", m.msgId);
		// A missing version counts as "1", a missing destroyed as "0", and a missing system id
		// stays null.
		assertEquals("1", m.version);
		assertEquals("0", m.destroyed);
		assertNull(m.sysId);
		// extraContent keeps the "lists" array as JSON text.
		assertEquals(1, new JSONArray(m.extraContent).length());
	}

	/** A record as MessageStore reads it from the phone's database. */
	private static MessageRecord stored(String id, String sysId, String version, String content, String lists, Date added) {
		MessageRecord m = new MessageRecord();
		m.msgId = id;
		m.sysId = sysId;
		m.version = version;
		m.content = content;
		m.extraContent = lists;
		// addTime is text in "yyyy-MM-dd HH:mm:ss", formatted in the default locale.
		m.addTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(added);
		m.isLocked = "0";
		m.destroyed = "0";
		m.reserved1 = "";
		m.reserved2 = "电脑";
		return m;
	}

	private static List<View> rows(MessageRecord... records) {
		// A bare activity is enough context for the adapter to inflate rows.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		MainListAdapter adapter = new MainListAdapter(new ArrayList<MessageRecord>(Arrays.asList(records)), activity);
		List<View> rows = new ArrayList<View>();
		for (int i = 0; i < records.length; i++) {
			// Each row is built fresh, with no convertView and no parent.
			rows.add(adapter.getView(i, null, null));
		}
		return rows;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void messageWhoseIdIsItsSystemIdIsMarkedAsSystemMessage() {
		String text = "[{\"type\":\"text\",\"content\":\"维护通知\"}]";
		// Only a record whose msgId equals its sysId is a system message; sysId "0" marks an
		// ordinary one.
		List<View> rows = rows(stored("8", "8", "2", "维护通知", text, new Date()),
				stored("9", "0", "2", "普通", text, new Date()));
		assertEquals(View.VISIBLE, rows.get(0).findViewById(R.id.text_tips).getVisibility());
		assertEquals("系统消息", text(rows.get(0), R.id.text_tips));
		assertEquals(View.GONE, rows.get(1).findViewById(R.id.text_tips).getVisibility());
	}

	@Test
	public void rowShowsHowLongAgoTheMessageWasSent() {
		// 3 h 30 s ago: the extra 30 s keeps the age past the three-hour mark while the test runs.
		Date added = new Date(System.currentTimeMillis() - (3 * 3600 + 30) * 1000L);
		View row = rows(stored("5", "0", "2", "", "[]", added)).get(0);
		assertEquals("3 hours ago", text(row, R.id.time));
	}

	@Test
	public void versionOneMessageShowsItsSingleLinkOrFile() {
		List<View> rows = rows(
				stored("3", "0", "1", "正文", "{\"type\":\"url\",\"title\":\"标题\",\"url\":\"http://a.cn/x\",\"description\":\"说明\"}", new Date()),
				stored("4", "0", "1", "", "{\"type\":\"file\",\"title\":\"表.xls\",\"url\":\"http://a.cn/b.xls\",\"ext\":\"xls\",\"size\":\"2KB\"}", new Date()));
		assertEquals("正文", text(rows.get(0), R.id.msg));
		// Title, URL and description are joined by newlines.
		assertEquals("标题\nhttp://a.cn/x\n说明", text(rows.get(0), R.id.tvImg));
		assertEquals(View.GONE, rows.get(0).findViewById(R.id.relImg).getVisibility());
		// Each file line ends with a newline, the last one too.
		assertEquals("文件名称: 表.xls\n文件大小: 2KB\n", text(rows.get(1), R.id.tvImg));
		assertEquals("保存文件", text(rows.get(1), R.id.openit));
		assertEquals(View.VISIBLE, rows.get(1).findViewById(R.id.openit).getVisibility());
	}
}
