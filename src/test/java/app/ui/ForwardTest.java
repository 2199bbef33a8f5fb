package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

/**
 * Forward lists phone contacts (in a drawer) and 速递 friends and searches them; a friend's tap
 * sends at once, ForwardSms sends to a typed 速递号 or by SMS and Forward toasts its outcome.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class ForwardTest {
	/**
	 * Types the keyword, taps search and checks both lists. Expected names are joined by one
	 * space, and an empty string means an empty list.
	 */
	private static void search(Forward forward, String keyword, String contacts, String friends) {
		ListAdapter before = forward.sudiList.getAdapter();
		forward.searchText.setText(keyword);
		forward.findViewById(R.id.search_btn).performClick();
		// The search puts a new adapter on the friends list, so a change of adapter identity marks
		// its end. A search that kept the same adapter would time out here.
		Phone.waitFor("the search", () -> forward.sudiList.getAdapter() != before);
		assertEquals(contacts, ViewerPath.names(forward.mobList));
		assertEquals(friends, ViewerPath.names(forward.sudiList));
	}

	private static void tap(ListView list, int position) {
		// A fresh row (null convertView) is built for the click, and the position doubles as the
		// item id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/** Opens ForwardSms, types the code, taps send; returns the SMS written (if any) and the toast. */
	private static String forwardSms(Forward forward, Runnable open, String name, String code, int send) {
		open.run();
		// The start for result is kept so its intent can build ForwardSms and later carry the
		// result back.
		IntentForResult asked = shadowOf(forward).getNextStartedActivityForResult();
		// Robolectric also records the same start in the plain list, so it is taken off there;
		// otherwise a later read would return it in place of the SMS intent.
		shadowOf(forward).getNextStartedActivity();
		ForwardSms sms = Robolectric.buildActivity(ForwardSms.class, asked.intent).setup().get();
		assertEquals(name, ((TextView) sms.findViewById(R.id.sendname)).getText().toString());
		sms.sudiText.setText(code);
		sms.findViewById(send).performClick();
		Phone.waitFor("the send", sms::isFinishing);
		Intent text = shadowOf(sms).getNextStartedActivity();
		// Forward only toasts the outcome once ForwardSms's result is handed back to it.
		shadowOf(forward).receiveResult(asked.intent, shadowOf(sms).getResultCode(), shadowOf(sms).getResultIntent());
		// Shaped like "smsto:13700000001 转发这条 发送至张三完毕". With no SMS started, only the toast text
		// is returned.
		return (text == null ? "" : text.getDataString() + " " + text.getStringExtra("sms_body") + " ") + ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void contactsAndFriendsAreSearchedAndTheMessageGoesToAFriendATypedNumberOrBySms() throws Exception {
		Phone.boot();
		Phone.serve();
		Viewmsg screen = Phone.launch();
		PhoneContacts.install("张三", "13700000001", "李四", "13700000002");
		Forward forward = ViewerPath.forward(screen, "转发这条", "小李", "100002", "13800000002", "老王", "999999", "13900000009");
		assertEquals("张三 李四", ViewerPath.names(forward.mobList));
		assertEquals("老王 小李", ViewerPath.names(forward.sudiList)); // newest friend first
		search(forward, "李", "李四", "小李");
		search(forward, "99999", "", "老王");
		search(forward, "1370000000", "张三 李四", "");
		search(forward, "13800000002", "", "小李");
		// An empty keyword brings back both full lists.
		search(forward, "", "张三 李四", "老王 小李");
		forward.mobDrawer.open(); // tapping the 速递 friends header folds the contacts away
		forward.sudiHandle.performClick();
		// Gives the drawer's delayed work a second to finish folding.
		Phone.pass(1000);
		assertFalse(forward.mobDrawer.isOpened());

		tap(forward.sudiList, 1);
		Phone.waitFor("发送至小李完毕", () -> "发送至小李完毕".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(Phone.post("/api/message", "imei", "other").contains("转发这条"));
		tap(forward.sudiList, 0);
		// 老王's tap is expected to fail.
		Phone.waitFor("发送至老王失败", () -> "发送至老王失败".equals(ShadowToast.getTextOfLatestToast()));

		Runnable direct = () -> forward.findViewById(R.id.directAdd_btn).performClick();
		assertEquals("发送至100002完毕", forwardSms(forward, direct, "直接发送", "100002", R.id.sudi_btn));
		// The tap on 小李 and the direct send to 100002 both land in this inbox, so it holds 2
		// messages.
		assertEquals(2, new JSONObject(Phone.post("/api/message", "imei", "other")).getJSONArray("message").length());
		assertEquals("发送至888888失败", forwardSms(forward, direct, "直接发送", "888888", R.id.sudi_btn));
		// No code typed: the SMS has no number, so "smsto:" stays empty before the space.
		assertEquals("smsto: 转发这条 发送完毕", forwardSms(forward, direct, "直接发送", "", R.id.sendsms_btn));
		assertEquals("smsto:13700000001 转发这条 发送至张三完毕",
				forwardSms(forward, () -> tap(forward.mobList, 0), "姓名：张三", "", R.id.sendsms_btn));

		forward.findViewById(R.id.back).performClick();
		assertTrue(forward.isFinishing());
	}
}
