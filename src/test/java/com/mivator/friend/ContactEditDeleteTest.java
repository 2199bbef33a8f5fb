package com.mivator.friend;

import static org.junit.Assert.*;

import android.content.DialogInterface;

import java.util.Arrays;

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
		Phone.pass(0);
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
		assertEquals("更新失败，请稍后再试", message());
		delete(edit);
		assertEquals("删除失败", message());
		assertFalse(edit.isFinishing());
		list = FriendPath.back(edit);
		assertEquals(Arrays.asList("王五 200002", "张三 200001"), FriendPath.rows(list));

		edit = FriendPath.tapRow(list, 1);
		FriendPath.type(edit, R.id.fri_name, "张三丰");
		edit.findViewById(R.id.updateButton).performClick();
		assertEquals("更新成功", message());
		list = FriendPath.back(edit);
		assertEquals(Arrays.asList("王五 200002", "张三丰 200001"), FriendPath.rows(list));

		edit = FriendPath.tapRow(list, 1);
		delete(edit);
		assertTrue(edit.isFinishing());
		list = FriendPath.next(edit, MainList.class);
		assertEquals(Arrays.asList("王五 200002"), FriendPath.rows(list));
		assertEquals("the server forgot it too", "error", new JSONObject(Phone.post("/api/friend", "uid", "10001",
				"act", "delete", "id", fid)).getString("code"));
	}
}
