package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.TextView;



import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class UniqueCodeChangeTest {
	private static void submit(Uniquechg page, String code) {
		((EditText) page.findViewById(R.id.uniquechgText)).setText(code);
		page.findViewById(R.id.uniquechg_SubmitButton).performClick();
		// Every non-empty submit must show this confirmation; the positive button sends the
		// change.
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("个性速递号会和您的手机绑定，确认使用该速递号？", shadowOf(confirm).getMessage().toString());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void newCodeIsSavedAndTitledWhileOneHeldByAnotherUserIsRefused() {
		Phone.boot();
		Phone.serve();
		Viewmsg screen = Phone.launch();
		SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("mivator_preferences", 0);
		Settings settings = SettingsPath.open(screen);
		Uniquechg page = SettingsPath.openRow(settings, 0, Uniquechg.class);
		EditText field = (EditText) page.findViewById(R.id.uniquechgText);
		// The hint shows the current code.
		assertEquals("100001", field.getHint().toString());

		// An empty field is stopped with a toast before any dialog appears.
		page.findViewById(R.id.uniquechg_SubmitButton).performClick();
		assertEquals("请输入新速递号", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// A second phone logs in and gets 100002.
		Phone.post("/api/login", "imei", "another-phone", "version", "1");
		// 100002 now belongs to the second phone, so it is refused.
		submit(page, "100002");
		Phone.waitFor("the refusal", () -> "速递号 100002 已被占用".equals(ShadowToast.getTextOfLatestToast()));
		// A refusal changes neither the stored code nor MODIFYDOMAIN.
		assertEquals("100001", prefs.getString("UNIQUE", null));
		assertFalse("1".equals(prefs.getString("MODIFYDOMAIN", null)));

		submit(page, "777888");
		Phone.waitFor("the change", () -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("777888", prefs.getString("UNIQUE", null));
		// MODIFYDOMAIN becomes "1" only after a change succeeds.
		assertEquals("1", prefs.getString("MODIFYDOMAIN", null));
		// A success clears the field and closes the progress dialog.
		assertEquals("", field.getText().toString());
		assertFalse(page.progressDialog.isShowing());
		// The computer side now reaches this phone under the new code only.
		assertTrue(Phone.post("/send/777888", "content", "hi").contains("success"));
		// The old code is answered with "不存在" and no longer reaches the phone.
		assertTrue(Phone.post("/send/100001", "content", "hi").contains("不存在"));

		page.findViewById(R.id.back).performClick();
		assertTrue(page.isFinishing());
		// The page's back pairs slide-in-left with slide-out-right.
		assertEquals(R.anim.feather_slide_in_left, shadowOf(page).getPendingTransitionEnterAnimationResourceId());
		assertEquals(R.anim.feather_slide_out_right, shadowOf(page).getPendingTransitionExitAnimationResourceId());

		settings.findViewById(R.id.back).performClick();
		// The list is resumed by hand so it rereads UNIQUE into its title.
		new Instrumentation().callActivityOnResume(screen);
		assertEquals("777888", ((TextView) screen.findViewById(R.id.title_uni)).getText().toString());
	}
}
