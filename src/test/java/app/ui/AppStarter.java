package app.ui;

import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/**
 * Starts the app as a phone would, under Robolectric, against the server replacement that must
 * already run (java stubs/server/AppServer.java): launcher icon, splash and login, then the
 * message list, whose title and rows it prints, before and after a pull down.
 * Not a test: surefire runs it only when named (mvn -B test -Dtest=AppStarter).
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class AppStarter {
	@Test
	public void start() {
		Phone.boot();
		// A phone keeps its device id from one start to the next, so the server knows it again.
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
				Settings.Secure.ANDROID_ID, "starter-phone");
		Viewmsg screen = Phone.launch();
		// On a first start the guide covers the list. Its last page is index 2, and tapping that
		// page leads on to the list.
		if (screen.guideLayout.getVisibility() == View.VISIBLE) {
			System.out.println("首次启动引导页，点最后一页进入列表");
			screen.guidePager.setCurrentItem(2);
			((IntroPagerAdapter) screen.guidePager.getAdapter()).getPage(2).performClick();
		}
		print(screen);
		Phone.pullDown(Viewmsg.msgList);
		// Printing before the refresh ends would show the rows from before the pull.
		Phone.waitFor("the refresh to end", () -> Viewmsg.msgList.refreshState == PullToRefreshListView.DONE);
		print(screen);
	}

	private static void print(Viewmsg screen) {
		// The screen's title comes first, then one indented line for each row.
		System.out.println("== " + ((TextView) screen.findViewById(R.id.title_uni)).getText());
		for (String row : Phone.rows(screen)) {
			System.out.println("  " + row);
		}
	}
}
