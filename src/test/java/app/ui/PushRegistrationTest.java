package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;

import cn.jpush.android.api.JPushInterface;

import java.lang.reflect.Field;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class PushRegistrationTest {
	@Test
	public void registrationIdReachesTheServerAfterLoginAndAgainWhenItChanges() throws Exception {
		Phone.boot();
		Phone.serve();
		Application app = RuntimeEnvironment.getApplication();
		// The receiver keeps the id and the bind flag in this preferences file.
		SharedPreferences prefs = app.getSharedPreferences("mivator_preferences", 0);

		// The push service hands out an id before anyone has logged in: kept, not bound yet.
		registrationArrives("first-id");
		assertEquals("first-id", prefs.getString("NOTIFICATION_ID", null));
		assertFalse(prefs.getBoolean("ISBINDTAG", false));

		// The login sends it on for the new user.
		Phone.launch();
		// The server stores the token as "_ANDROID_" plus the registration id.
		Phone.waitFor("the token of the login on the server", () -> "_ANDROID_first-id".equals(serverToken("10001")));
		assertTrue(prefs.getBoolean("ISBINDTAG", false));

		// While logged in, a new id goes to the server at once.
		registrationArrives("second-id");
		assertEquals("second-id", prefs.getString("NOTIFICATION_ID", null));
		Phone.waitFor("the new token on the server", () -> "_ANDROID_second-id".equals(serverToken("10001")));
	}

	/** The push SDK's broadcast, as the manifest routes it to MyReceiver. */
	private static void registrationArrives(String id) {
		// The category and the extra copy the push SDK's own broadcast, so it reaches the receiver
		// the same way.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(JPushInterface.ACTION_REGISTRATION_ID)
				.addCategory("app.ui").putExtra(JPushInterface.EXTRA_REGISTRATION_ID, id));
		// Lets the receiver run on the phone's clock before the preferences are read.
		Phone.pass(10);
	}

	/** The push token the server keeps for a user (it offers no request to read it back). */
	private static String serverToken(String uid) {
		try {
			Object server = field(Phone.class, null, "server");
			// Reading under the server's monitor keeps this read in order with code that also
			// locks the server.
			synchronized (server) {
				Object user = ((Map<?, ?>) field(server.getClass(), server, "users")).get(uid);
				// Null until user 10001 exists on the server.
				return user == null ? null : (String) field(user.getClass(), user, "token");
			}
		} catch (ReflectiveOperationException e) {
			// A missing or renamed field fails the test rather than returning a misleading null.
			throw new AssertionError(e);
		}
	}

	/**
	 * getDeclaredField finds only fields declared on cls itself, not inherited ones. Pass null for
	 * a static field.
	 */
	private static Object field(Class<?> cls, Object of, String name) throws ReflectiveOperationException {
		Field f = cls.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(of);
	}
}
