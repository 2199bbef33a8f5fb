package com.mivator.friend;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.ContactsContract;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.*;

import app.ui.*;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class ContactAddTest {
	@Test
	public void addMenuInvitesPicksAndAddsByHand() throws Exception {
		Phone.boot();
		Phone.serve();
		MainList list = FriendPath.openContacts(Phone.launch());

		list.findViewById(R.id.addContacts).performClick();
		FriendPath.tapMenu("邀请");
		Intent sms = shadowOf(list).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:", sms.getDataString());
		assertTrue(sms.getStringExtra("sms_body").contains("http://app-download.example/!download"));

		list.findViewById(R.id.addContacts).performClick();
		FriendPath.tapMenu("通讯录");
		ShadowActivity.IntentForResult pick = shadowOf(list).getNextStartedActivityForResult();
		assertEquals(0, pick.requestCode);
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		assertEquals(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE, pick.intent.getType());

		list.findViewById(R.id.addContacts).performClick();
		FriendPath.tapMenu("直接添加");
		New add = FriendPath.next(list, New.class);
		FriendPath.type(add, R.id.fri_code, "200001");
		add.findViewById(R.id.updateButton).performClick();
		assertEquals("联系人姓名或速递号不能为空。", ShadowToast.getTextOfLatestToast());
		FriendPath.type(add, R.id.fri_name, "张三");
		FriendPath.type(add, R.id.fri_number, "13800000000");
		add.findViewById(R.id.updateButton).performClick();
		assertEquals("the tap does not wait for the server", "联系人姓名或速递号不能为空。", ShadowToast.getTextOfLatestToast());
		Phone.waitFor("the friend added", () -> "添加成功！".equals(ShadowToast.getTextOfLatestToast()));

		MainList back = FriendPath.back(add);
		assertEquals(Arrays.asList("张三 200001 13800000000"), FriendPath.rows(back));
		// the server knows the friend under the id the row keeps
		String fid = FriendPath.tapRow(back, 0).getIntent().getStringExtra("c_fid");
		assertEquals("success", new JSONObject(Phone.post("/api/friend", "uid", "10001", "act", "update", "id", fid,
				"name", "张三")).getString("code"));
	}
}
