package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowToast;

/** Back on the message list. The list is only finished here, never destroyed (that ends the process). */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class BackKeyTest {
	private static void back(Viewmsg screen) {
		// This is cleared so the toast read afterwards can only come from this press.
		ShadowToast.reset();
		// Down and up are both sent, as a real key press delivers them.
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		Phone.pass(10);
	}

	@Test
	public void secondBackWithinTwoSecondsExitsOneAfterAPauseWarnsAgain() throws InterruptedException {
		Viewmsg screen = RowKit.openList();
		back(screen);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(screen.isFinishing());
		// the app's own java.util.Timer runs on the wall clock
		Thread.sleep(2500);
		// After the pause the two second window has passed, so this press warns again instead of
		// exiting.
		back(screen);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(screen.isFinishing());
		// This press comes within two seconds of the last warning, so the list finishes.
		back(screen);
		assertTrue(screen.isFinishing());
	}
}
