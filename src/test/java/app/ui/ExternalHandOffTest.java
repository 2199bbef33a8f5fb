package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.mivator.external.getFileList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class ExternalHandOffTest {
	@Test
	public void anotherAppsRequestWaitsForTheLoginAndReturnsWithItsExtras() {
		Phone.boot();
		Phone.serve();
		// Another app asks for its files before anyone has logged in on this phone.
		Intent caller = new Intent().setClassName(RuntimeEnvironment.getApplication(), getFileList.class.getName())
				.putExtra("key", "demoapp").putExtra("type", "pic");
		Activity files = Robolectric.buildActivity(getFileList.class, caller).setup().get();
		// With no login on this phone, the file list does not stay open. It hands the request to
		// the splash.
		assertTrue(files.isFinishing());
		Intent toSplash = shadowOf(files).getNextStartedActivity();
		assertEquals(Splash_Activity.class.getName(), toSplash.getComponent().getClassName());
		assertExtras(toSplash);

		Splash_Activity splash = Robolectric.buildActivity(Splash_Activity.class, toSplash).setup().get();
		Phone.pass(1600);
		Phone.waitFor("the splash to hand back", () -> shadowOf(splash).peekNextStartedActivity() != null);
		// After the login, the splash sends the same request back to the file list, with the
		// caller's extras unchanged.
		Intent back = shadowOf(splash).getNextStartedActivity();
		assertEquals(getFileList.class.getName(), back.getComponent().getClassName());
		assertExtras(back);
		assertTrue(splash.isFinishing());
		// The splash stored the login the server gave this phone.
		assertEquals("10001", RuntimeEnvironment.getApplication().getSharedPreferences("mivator_preferences", 0)
				.getString("XMPP_USERNAME", null));

		// Now logged in, the file list stays open.
		Activity again = Robolectric.buildActivity(getFileList.class, back).setup().get();
		// The same intent, now with a login stored, keeps the screen open.
		assertTrue(!again.isFinishing());
	}

	private static void assertExtras(Intent intent) {
		assertEquals("demoapp", intent.getStringExtra("key"));
		assertEquals("pic", intent.getStringExtra("type"));
	}
}
