package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class PermitCodeChangeTest {
	@Test
	public void acceptedPermitCodeIsSavedAndGuardsTheComputerSide() {
		Phone.boot();
		Phone.serve();
		Viewmsg screen = Phone.launch();
		Settings settings = SettingsPath.open(screen);
		// The permit code page is row 1 of the settings list.
		Permitchg page = SettingsPath.openRow(settings, 1, Permitchg.class);
		EditText field = (EditText) page.findViewById(R.id.permitchgText);
		// Nothing is saved yet, so the field starts empty.
		assertEquals("", field.getText().toString());

		field.setText("4321");
		assertEquals("修改成功", send(page));
		assertEquals("4321", prefs().getString("PERMITCODE", null));
		// After success the field is cleared, though the code stays saved.
		assertEquals("", field.getText().toString());

		page.findViewById(R.id.back).performClick();
		assertTrue(page.isFinishing());
		// Back closes the page with a slide out to the right.
		assertEquals(R.anim.feather_slide_out_right, shadowOf(page).getPendingTransitionExitAnimationResourceId());
		// Opened again, the field starts with the saved code.
		page = SettingsPath.openRow(settings, 1, Permitchg.class);
		assertEquals("4321", ((EditText) page.findViewById(R.id.permitchgText)).getText().toString());

		// The computer side must now give the code.
		assertTrue(Phone.post("/send/100001", "content", "no code").contains("授权码错误"));
		// A wrong code is refused just like a missing one.
		assertTrue(Phone.post("/send/100001", "content", "wrong", "permitcode", "1234").contains("授权码错误"));
		assertTrue(Phone.post("/send/100001", "content", "with code", "permitcode", "4321").contains("success"));

		// Under a login the server no longer knows, its reason is shown and nothing is saved.
		prefs().edit().putString("XMPP_USERNAME", "99999").putString("IMEI", "gone").commit();
		page = SettingsPath.openRow(settings, 1, Permitchg.class);
		EditText again = (EditText) page.findViewById(R.id.permitchgText);
		again.setText("9999");
		assertEquals("用户不存在，请重新登录", send(page));
		// A refused change keeps the old saved code and leaves the typed text in the field.
		assertEquals("4321", prefs().getString("PERMITCODE", null));
		assertEquals("9999", again.getText().toString());
	}

	/** Taps submit; the server is asked off the screen's thread, so its answer shows only later. */
	private static String send(Permitchg page) {
		ShadowToast.reset();
		page.findViewById(R.id.permitchg_SubmitButton).performClick();
		// No toast yet right after the tap, which shows the answer comes asynchronously.
		assertNull(ShadowToast.getTextOfLatestToast());
		Phone.waitFor("the answer", () -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	private static SharedPreferences prefs() {
		// Mode 0 is Context.MODE_PRIVATE.
		return RuntimeEnvironment.getApplication().getSharedPreferences("mivator_preferences", 0);
	}
}
