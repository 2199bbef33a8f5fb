package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class StartupNoNetworkTest {
	@Test
	public void bothNetworkButtonsRestartTheSplashAndItLogsInOnceTheNetworkIsBack() {
		Phone.boot();
		Phone.serve();
		Application app = RuntimeEnvironment.getApplication();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Kept so the network can be given back after the dialog taps.
		NetworkInfo connected = cm.getActiveNetworkInfo();
		// This network is marked available, but its state is DISCONNECTED; the splash still shows
		// the no-network dialog, as the check below shows.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));

		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Intent restart = tapOnNetworkDialog(launcher, AlertDialog.BUTTON_POSITIVE, "设置");
		// Each splash is started from the restart intent the previous tap produced, so both
		// buttons are checked along one chain of restarts.
		restart = tapOnNetworkDialog(restart, AlertDialog.BUTTON_NEGATIVE, "重试");

		// With the network back, the restarted splash logs in and opens the list.
		shadowOf(cm).setActiveNetworkInfo(connected);
		Splash_Activity splash = Robolectric.buildActivity(Splash_Activity.class, restart).setup().get();
		Phone.pass(1600);
		// peek leaves the intent queued, so the next line can still take it with get.
		Phone.waitFor("the splash to open the list", () -> shadowOf(splash).peekNextStartedActivity() != null);
		assertEquals(Viewmsg.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		assertEquals("10001", app.getSharedPreferences("mivator_preferences", 0).getString("XMPP_USERNAME", null));
	}

	/** Starts the splash as the intent says, waits for the network dialog and taps a button of it. */
	private static Intent tapOnNetworkDialog(Intent intent, int which, String label) {
		Application app = RuntimeEnvironment.getApplication();
		Splash_Activity splash = Robolectric.buildActivity(Splash_Activity.class, intent).setup().get();
		Phone.pass(1600);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("当前网络不可用，请设置网络后重试",
				((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
		assertEquals(label, dialog.getButton(which).getText().toString());
		// Taking the next started activity here also empties the queue before the button is
		// tapped.
		assertNull("no login without network", shadowOf(splash).getNextStartedActivity());

		dialog.getButton(which).performClick();
		Phone.pass(10);
		// The restart is started from the application, not the splash, so it is read from the
		// application's queue.
		Intent restart = shadowOf(app).getNextStartedActivity();
		assertEquals(Splash_Activity.class.getName(), restart.getComponent().getClassName());
		// The flags must be exactly these two: NEW_TASK is needed when starting from the
		// application context, and CLEAR_TASK drops the old splash.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, restart.getFlags());
		return restart;
	}
}
