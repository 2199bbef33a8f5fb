package app.ui;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import server.AppServer;

/**
 * What the host does around the app: a phone with its SD card mounted, fingers on the screen, and
 * waiting for the app's background work. Test classes that use it are marked
 * {@code @LazyApplication(LazyLoad.ON)}, so the app's Application starts after the card is mounted.
 */
public final class Phone {
	private Phone() {
	}

	/**
	 * Shared by every test in the JVM and started at most once.
	 */
	private static AppServer server;

	/** Mounts the SD card, then starts the app's process (ApplicationGlobal.onCreate). */
	public static void boot() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Touching the application creates it under lazy loading. This has to come after the
		// mount, so that ApplicationGlobal.onCreate sees a mounted card.
		RuntimeEnvironment.getApplication();
	}

	/**
	 * Starts the server replacement on the port of the app's own URL strings, once per test JVM
	 * (surefire gives each test class its own JVM).
	 */
	public static void serve() {
		if (server == null) {
			// The port comes from push_login, so the app's own URLs reach this server without
			// change.
			server = AppServer.start(URI.create(RuntimeEnvironment.getApplication()
					.getString(R.string.push_login)).getPort());
		}
	}

	/** The computer side: posts form fields to a path of the server, returns its reply. */
	public static String post(String path, String... fields) {
		try {
			StringBuilder body = new StringBuilder();
			// Fields come in name, value pairs; an odd count throws. Only values are encoded:
			// ("content", "a b") gives "content=a+b".
			for (int i = 0; i < fields.length; i += 2) {
				body.append(i == 0 ? "" : "&").append(fields[i]).append('=')
						.append(URLEncoder.encode(fields[i + 1], "UTF-8"));
			}
			// The path resolves against push_login; a path starting with "/" replaces the URL's
			// whole path.
			URL url = URI.create(RuntimeEnvironment.getApplication().getString(R.string.push_login)).resolve(path).toURL();
			HttpURLConnection c = (HttpURLConnection) url.openConnection();
			c.setDoOutput(true);
			c.getOutputStream().write(body.toString().getBytes("UTF-8"));
			// An HTTP error status makes getInputStream throw, which surfaces as
			// UncheckedIOException.
			return new String(c.getInputStream().readAllBytes(), "UTF-8");
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/**
	 * The computer side: posts one file (multipart, part "file") with the given form fields to a
	 * path of the server, returns its reply.
	 */
	public static String upload(String path, String fileName, byte[] data, String... fields) {
		try {
			// The boundary is made from nanoTime. Field values go in unencoded, so they must not
			// contain it.
			String boundary = "----phone" + System.nanoTime();
			java.io.ByteArrayOutputStream body = new java.io.ByteArrayOutputStream();
			for (int i = 0; i < fields.length; i += 2) {
				body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + fields[i] + "\"\r\n\r\n"
						+ fields[i + 1] + "\r\n").getBytes("UTF-8"));
			}
			body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + fileName
					+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
			body.write(data);
			// The closing delimiter is the boundary with a trailing "--".
			body.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
			URL url = URI.create(RuntimeEnvironment.getApplication().getString(R.string.push_login)).resolve(path).toURL();
			HttpURLConnection c = (HttpURLConnection) url.openConnection();
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			c.getOutputStream().write(body.toByteArray());
			return new String(c.getInputStream().readAllBytes(), "UTF-8");
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** Runs the main looper, letting background threads work, until the condition holds. */
	public static void waitFor(String what, BooleanSupplier condition) {
		// Gives up after 20 s. Each round runs the queued main-looper tasks, so results posted
		// from background threads arrive, then sleeps 20 ms.
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Lets the given time pass on the main looper (delayed messages run). */
	public static void pass(long millis) {
		// Moves the looper's clock forward, so messages posted with a delay up to that time run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Taps the launcher icon and follows the splash to the screen it opens. */
	public static Viewmsg launch() {
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Splash_Activity splash = Robolectric.buildActivity(Splash_Activity.class, launcher).setup().get();
		// 1.6 s lets the splash's delayed step run; the wait below covers a start that comes
		// later.
		pass(1600);
		waitFor("the splash to open the next screen", () -> shadowOf(splash).peekNextStartedActivity() != null);
		Intent next = shadowOf(splash).getNextStartedActivity();
		Viewmsg list = Robolectric.buildActivity(Viewmsg.class, next).setup().get();
		// The list is ready once either the static adapter is set or msgList has an adapter.
		waitFor("the message list", () -> Viewmsg.listAdapter != null || Viewmsg.msgList.getAdapter() != null);
		return list;
	}

	/** Drags a finger down the view from its top and lets go. */
	public static void pullDown(View view) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		// Thirteen moves from y 10 to y 1210, each timed at t + y.
		for (int y = 10; y <= 1210; y += 100) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 10, y, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 1300, MotionEvent.ACTION_UP, 10, 1210, 0));
	}

	/** The texts a person sees on each row of the list, header and footer left out. */
	public static List<String> rows(Viewmsg screen) {
		List<String> rows = new ArrayList<String>();
		ListAdapter adapter = Viewmsg.msgList.getAdapter();
		int headers = Viewmsg.msgList.getHeaderViewsCount();
		// Header and footer rows are not counted, and a list with no adapter yet has no rows.
		int count = adapter == null ? 0 : adapter.getCount() - headers - Viewmsg.msgList.getFooterViewsCount();
		for (int i = 0; i < count; i++) {
			StringBuilder text = new StringBuilder();
			collect(adapter.getView(i + headers, null, Viewmsg.msgList), text);
			rows.add(text.toString().trim());
		}
		return rows;
	}

	/** Adds the texts of the visible text views in the view, each followed by " | ". */
	static void collect(View view, StringBuilder text) {
		// Hidden or gone views and their children add nothing.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty text views are skipped, so no empty " | " fields appear.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			text.append(((TextView) view).getText()).append(" | ");
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), text);
			}
		}
	}
}
