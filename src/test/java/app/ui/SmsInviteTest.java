package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Instrumentation;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class SmsInviteTest {
	@Test
	public void inviteSmsCarriesTheAddressAndThePermitCodeOnlyOnceOneIsSet() {
		Phone.boot();
		Phone.serve();
		Viewmsg screen = Phone.launch();
		Settings settings = SettingsPath.open(screen);

		// Row 2 is "短信邀请好友发送".
		Intent sms = SettingsPath.tapRow(settings, 2);
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		// No number follows "smsto:", so the person picks the receiver.
		assertEquals("smsto:", sms.getDataString());
		String body = sms.getStringExtra("sms_body");
		assertTrue(body, body.startsWith("请帮忙发个***给我，在电脑浏览器输入下面网址即可发送到我的手机，\n"));
		// With no permit code, a space and newline follow the address directly. With a code set,
		// the code line sits between them.
		assertTrue(body, body.contains("http://send.example/100001 \n谢谢！"));
		assertFalse(body, body.contains("授权码"));

		// A permit code set in Permitchg shows in the next invite, once Settings is back in front.
		Permitchg page = SettingsPath.openRow(settings, 1, Permitchg.class);
		((EditText) page.findViewById(R.id.permitchgText)).setText("5566");
		ShadowToast.reset();
		page.findViewById(R.id.permitchg_SubmitButton).performClick();
		// Any toast counts as the answer; only the invite text below shows the code was kept.
		Phone.waitFor("the answer", () -> ShadowToast.getTextOfLatestToast() != null);
		page.findViewById(R.id.back).performClick();
		// Settings is resumed by hand so it reads the new code before the next invite is built.
		new Instrumentation().callActivityOnResume(settings);
		body = SettingsPath.tapRow(settings, 2).getStringExtra("sms_body");
		assertTrue(body, body.contains("http://send.example/100001\n填入授权码:5566 \n谢谢！"));
	}
}
