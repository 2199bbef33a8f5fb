package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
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
public class FeedbackSendTest {
	@Test
	public void feedbackNeedsTextThenThanksAndTellsOfFailures() {
		Phone.boot();
		Phone.serve();
		Viewmsg screen = Phone.launch();
		Settings settings = SettingsPath.open(screen);
		// Row 4 of Settings opens the feedback page.
		Feedback page = SettingsPath.openRow(settings, 4, Feedback.class);
		EditText text = (EditText) page.findViewById(R.id.feedbackText);

		page.findViewById(R.id.feedbackSubmitButton).performClick();
		// Empty text is refused on the spot, before any request is made.
		assertEquals("请添加反馈内容", ShadowToast.getTextOfLatestToast());

		text.setText("很好用");
		((EditText) page.findViewById(R.id.contact)).setText("qq 12345");
		assertEquals("多谢您的支持", send(page));
		// A successful send empties the text box.
		assertEquals("", text.getText().toString());

		// Offline: told so, and the text stays for a retry.
		ConnectivityManager cm = (ConnectivityManager) page.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		// A null active network is what the page treats as offline.
		shadowOf(cm).setActiveNetworkInfo(null);
		text.setText("再来一条");
		page.findViewById(R.id.feedbackSubmitButton).performClick();
		// The network check answers at once. Unlike a send, it gives the toast before the click
		// returns.
		assertEquals("网络连接错误，请连网后重试", ShadowToast.getTextOfLatestToast());
		assertEquals("再来一条", text.getText().toString());

		// The page closes, and Settings stays open so it can be used again below.
		page.findViewById(R.id.back).performClick();
		assertTrue(page.isFinishing());

		// Back online under a login the server no longer knows: it refuses, the text stays.
		shadowOf(cm).setActiveNetworkInfo(online);
		RuntimeEnvironment.getApplication().getSharedPreferences("mivator_preferences", 0).edit()
				.putString("XMPP_USERNAME", "99999").putString("IMEI", "gone").commit();
		page = SettingsPath.openRow(settings, 4, Feedback.class);
		text = (EditText) page.findViewById(R.id.feedbackText);
		text.setText("很好用");
		assertEquals("发送反馈失败，请重试", send(page));
		assertEquals("很好用", text.getText().toString());
	}

	/** Taps submit; the server is asked off the screen's thread, so its answer shows only later. */
	private static String send(Feedback page) {
		ShadowToast.reset();
		page.findViewById(R.id.feedbackSubmitButton).performClick();
		// Null here shows the tap returned before the server answered.
		assertNull(ShadowToast.getTextOfLatestToast());
		Phone.waitFor("the answer", () -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}
}
