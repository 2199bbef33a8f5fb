package app.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/** A failed login leaves the splash where it is: no user stored, no screen opened. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class StartupLoginFailureTest {
	@Test
	public void splashStaysWhenTheServerCannotBeReached() throws Exception {
		Phone.boot();
		// No server on the login address.
		Splash_Activity splash = startSplash();
		// The login attempt gets real time to fail before the splash's own time is passed.
		Thread.sleep(1000);
		Phone.pass(1000);
		assertStaysOnSplash(splash);
	}

	@Test
	public void splashStaysWhenTheServerRefusesTheLogin() throws Exception {
		Phone.boot();
		Application app = RuntimeEnvironment.getApplication();
		// The server is up but answers the login with an error.
		AtomicInteger logins = new AtomicInteger();
		HttpServer refusing = HttpServer.create(new InetSocketAddress("127.0.0.1",
				URI.create(app.getString(R.string.push_login)).getPort()), 0);
		refusing.createContext("/", ex -> {
			// Counting the requests shows that a login was actually made, not just skipped.
			logins.incrementAndGet();
			byte[] body = "{\"code\":\"error\",\"message\":\"服务器维护中\"}".getBytes(StandardCharsets.UTF_8);
			// The status is 200; the refusal is only in the body's "code" of "error".
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		refusing.start();
		try {
			Splash_Activity splash = startSplash();
			Phone.waitFor("the login request", () -> logins.get() > 0);
			// Gives the answer time to be read and handled after the request has arrived.
			Thread.sleep(500);
			Phone.pass(1000);
			assertStaysOnSplash(splash);
		} finally {
			// stop(0) frees the port at once, without waiting for open exchanges.
			refusing.stop(0);
		}
	}

	private static Splash_Activity startSplash() {
		Application app = RuntimeEnvironment.getApplication();
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Splash_Activity splash = Robolectric.buildActivity(Splash_Activity.class, launcher).setup().get();
		// Lets 1600 ms of the splash's time run before the caller checks it, as the other startup
		// tests do.
		Phone.pass(1600);
		return splash;
	}

	private static void assertStaysOnSplash(Splash_Activity splash) {
		assertFalse(splash.isFinishing());
		assertNull(shadowOf(splash).getNextStartedActivity());
		// A successful login stores "10001" here, so null means no login went through.
		assertNull(RuntimeEnvironment.getApplication().getSharedPreferences("mivator_preferences", 0)
				.getString("XMPP_USERNAME", null));
	}
}
