package com.mivator.friend;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;

import java.util.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowToast;

import com.mivator.model.ContactInfo;
import com.mivator.tools.MessageStore;

import app.ui.*;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class ContactListTest {
	/** A contact saved on the phone in an earlier session. */
	static void kept(String fid, String name, String code, String number) {
		ContactInfo item = new ContactInfo();
		item.fid = fid;
		item.name = name;
		item.domain = code;
		item.number = number;
		item.plantfrom = "1";
		MessageStore.getInstance(RuntimeEnvironment.getApplication());
		MessageStore.insertContacts(new ArrayList<ContactInfo>(Arrays.asList(item)));
	}

	@Test
	public void listShowsKeptContactsAndMyInfoAndItsMenuSwitchesScreens() {
		Phone.boot();
		Phone.serve();
		Viewmsg screen = Phone.launch();
		kept("7", "张三", "200001", "13800000000");
		kept("8", "李四", "200002", "");

		MainList list = FriendPath.openContacts(screen);
		assertEquals("newest first", Arrays.asList("李四 200002", "张三 200001 13800000000"), FriendPath.rows(list));
		assertEquals("我的信息：点击填写", FriendPath.shown(list, R.id.refillme_info));

		list.findViewById(R.id.refillme).performClick();
		Me me = FriendPath.next(list, Me.class);
		FriendPath.type(me, R.id.me_name, "我");
		FriendPath.type(me, R.id.me_number, "139-0000");
		me.findViewById(R.id.updateButton).performClick();
		assertEquals("请正确填写您的信息", ShadowToast.getTextOfLatestToast());
		FriendPath.type(me, R.id.me_number, "13900000000");
		me.findViewById(R.id.updateButton).performClick();
		assertEquals("the tap does not wait for the server", "请正确填写您的信息", ShadowToast.getTextOfLatestToast());
		Phone.waitFor("my info saved", () -> "更新成功".equals(ShadowToast.getTextOfLatestToast()));
		list = FriendPath.back(me);
		assertEquals("我的信息：我 (13900000000)", FriendPath.shown(list, R.id.refillme_info));
		list.findViewById(R.id.refillme).performClick();
		me = FriendPath.next(list, Me.class);
		assertEquals("shows what was saved", "13900000000", FriendPath.shown(me, R.id.me_number));
		me.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		list = FriendPath.next(me, MainList.class);

		String[] titles = {"全部消息", "图片", "文件", "已经锁定", "联系人", "设置"};
		Class<?>[] screens = {Viewmsg.class, PicThumbView.class, FilesViewer.class, Viewmsg.class, MainList.class, Settings.class};
		for (int i = 0; i < titles.length; i++) {
			list.findViewById(R.id.settings_button).performClick();
			FriendPath.tapMenu(titles[i]);
			Intent next = shadowOf(list).getNextStartedActivity();
			assertEquals(titles[i], screens[i].getName(), next.getComponent().getClassName());
			assertEquals(titles[i], i == 3, next.getBooleanExtra("isLock", false));
		}
		assertTrue(list.isFinishing());
		list.findViewById(R.id.back).performClick();
		assertEquals(Viewmsg.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
	}
}
