package com.mivator.friend;

import static org.junit.Assert.*;

import android.content.DialogInterface;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowAlertDialog;

import app.ui.*;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class ContactEditDeleteTest {
	static String message() {
		return org.robolectric.Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/** The delete button, then "删除" when asked. */
	static void delete(Edit edit) {
		edit.findViewById(R.id.deleteButton).performClick();
		assertEquals("确定要删除此联系人的信息吗？", message());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Phone.waitFor("the answer", () -> edit.isFinishing() || "删除失败".equals(message()));
	}

	/** The friend's name, 速递号 and number as the server keeps them (it serves no friend list). */
	static String held(String fid) throws Exception {
		Object server = field(Phone.class, null, "server");
		Object user = ((Map<?, ?>) field(server.getClass(), server, "users")).get("10001");
		for (Object f : (List<?>) field(user.getClass(), user, "friends")) {
			Map<?, ?> friend = (Map<?, ?>) f;
			if (friend.get("id").equals(fid)) {
				return friend.get("name") + " " + friend.get("domain") + " " + friend.get("number");
			}
		}
		return null;
	}

	static Object field(Class<?> type, Object owner, String name) throws Exception {
		Field f = type.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(owner);
	}

	@Test
	public void contactIsUpdatedAndDeletedOnlyWhereTheServerKnowsIt() throws Exception {
		Phone.boot();
		Phone.serve();
		Viewmsg screen = Phone.launch();
		// 张三 was added earlier (server and phone); 王五's id the server does not know
		String fid = new JSONObject(Phone.post("/api/friend", "uid", "10001", "act", "add", "domain", "200001",
				"name", "张三", "number", "", "plantfrom", "1")).getString("message");
		ContactListTest.kept(fid, "张三", "200001", "");
		ContactListTest.kept("999", "王五", "200002", "");

		MainList list = FriendPath.openContacts(screen);
		Edit edit = FriendPath.tapRow(list, 0);
		assertEquals("王五", FriendPath.shown(edit, R.id.fri_name));
		FriendPath.type(edit, R.id.fri_name, "");
		edit.findViewById(R.id.updateButton).performClick();
		assertEquals("姓名或速递号不能为空", message());
		FriendPath.type(edit, R.id.fri_name, "王六");
		edit.findViewById(R.id.updateButton).performClick();
		assertEquals("the tap does not wait for the server", "姓名或速递号不能为空", message());
		Phone.waitFor("the refusal", () -> "更新失败，请稍后再试".equals(message()));
		delete(edit);
		assertEquals("删除失败", message());
		assertFalse(edit.isFinishing());
		list = FriendPath.back(edit);
		assertEquals(Arrays.asList("王五 200002", "张三 200001"), FriendPath.rows(list));

		edit = FriendPath.tapRow(list, 1);
		FriendPath.type(edit, R.id.fri_name, "张三丰");
		FriendPath.type(edit, R.id.fri_code, "200011");
		FriendPath.type(edit, R.id.fri_number, "13700001234");
		edit.findViewById(R.id.updateButton).performClick();
		Phone.waitFor("the update", () -> "更新成功".equals(message()));
		assertEquals("the server got the edited values", "张三丰 200011 13700001234", held(fid));
		list = FriendPath.back(edit);
		assertEquals(Arrays.asList("王五 200002", "张三丰 200011 13700001234"), FriendPath.rows(list));

		edit = FriendPath.tapRow(list, 1);
		delete(edit);
		assertTrue(edit.isFinishing());
		list = FriendPath.next(edit, MainList.class);
		assertEquals(Arrays.asList("王五 200002"), FriendPath.rows(list));
		assertEquals("the server forgot it too", "error", new JSONObject(Phone.post("/api/friend", "uid", "10001",
				"act", "delete", "id", fid)).getString("code"));
	}
}
