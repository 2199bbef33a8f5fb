package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class SettingsScreenTest {
	@Test
	public void settingsShowsSixRowsAndCloseReturnsNoResult() {
		Phone.boot();
		Phone.serve();
		Viewmsg screen = Phone.launch();
		Settings settings = SettingsPath.open(screen);

		ListView list = (ListView) settings.findViewById(R.id.settingsList);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			rows.add(((TextView) list.getAdapter().getView(i, null, list)).getText().toString());
		}
		// This order fixes the row numbers the other tests tap: 0 速递号, 1 授权码, 2 invite SMS, 3
		// help.
		assertEquals(Arrays.asList("个性速递号", "授权码", "短信邀请好友发送", "使用帮助", "意见反馈", "清空消息"), rows);

		settings.findViewById(R.id.back).performClick();
		assertTrue(settings.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(settings).getResultCode());
		// Viewmsg only reloads on RESULT_OK: a plain close brings no "正在刷新数据".
		int toasts = ShadowToast.shownToastCount();
		// Hands the result back to the list, as when Settings closes in front of it.
		shadowOf(screen).receiveResult(settings.getIntent(), shadowOf(settings).getResultCode(), null);
		Phone.pass(100);
		assertEquals(toasts, ShadowToast.shownToastCount());
	}
}
