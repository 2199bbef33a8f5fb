package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.database.sqlite.SQLiteException;
import android.os.Environment;
import android.widget.TextView;

import com.mivator.tools.MessageStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class StartupNoCardTest {
	@Test
	public void withoutCardTheSplashOnlyOffersToQuit() {
		// The phone starts with no card in it.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		// The card state is set before the splash is built, so the dialog is already showing after
		// setup.
		Application app = RuntimeEnvironment.getApplication();
		// The server is up, so a missing login below cannot be blamed on the network.
		Phone.serve();
		Splash_Activity splash = Robolectric.buildActivity(Splash_Activity.class,
				app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("未检测到SD卡，请插入SD卡后再启动",
				((TextView) dialog.findViewById(android.R.id.message)).getText().toString());

		// No login behind the dialog, however long it waits.
		Phone.pass(5000);
		assertNull(shadowOf(splash).getNextStartedActivity());
		assertNull(app.getSharedPreferences("mivator_preferences", 0).getString("XMPP_USERNAME", null));
		// the message store says it cannot open its database instead of handing out none
		assertThrows(SQLiteException.class, () -> MessageStore.getInstance(app));

		// The positive button only finishes the splash; nothing else is started.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Phone.pass(10);
		assertTrue(splash.isFinishing());
		assertNull(shadowOf(splash).getNextStartedActivity());
	}
}
