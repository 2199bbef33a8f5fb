package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowToast;

/**
 * The first start of a version shows the guide pages; later starts open the stored list. The title
 * tells the user's number.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class GuideTest {
	/**
	 * The dots sit in listLayout in page order. This returns the drawable resource the dot was
	 * last set from.
	 */
	private static int dot(Viewmsg screen, int page) {
		return shadowOf(((ImageView) screen.listLayout.getChildAt(page)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void firstStartGuidesOnceAndALaterStartShowsTheStoredList() {
		Phone.boot();
		Phone.serve();
		Viewmsg first = Phone.launch();
		// The first launch toasts the kind of network in use.
		assertTrue(ShadowToast.showedToast("正在使用2G网络"));
		assertEquals(View.VISIBLE, first.guideLayout.getVisibility());
		assertEquals(View.GONE, first.mainLayout.getVisibility());
		IntroPagerAdapter pages = (IntroPagerAdapter) first.guidePager.getAdapter();
		assertEquals(3, pages.getCount());
		// A tap on a page before the last leaves the guide open.
		pages.getPage(0).performClick();
		assertEquals(View.VISIBLE, first.guideLayout.getVisibility());
		first.guidePager.setCurrentItem(1);
		first.guidePager.setCurrentItem(2);
		// Only the current page's dot (page 2 here) is white.
		assertEquals(R.drawable.guide_dot_black, dot(first, 0));
		assertEquals(R.drawable.guide_dot_black, dot(first, 1));
		assertEquals(R.drawable.guide_dot_white, dot(first, 2));
		// Only a tap on the last page closes the guide.
		pages.getPage(2).performClick();
		assertEquals(View.GONE, first.guideLayout.getVisibility());
		assertEquals(View.VISIBLE, first.mainLayout.getVisibility());
		first.findViewById(R.id.title_uni).performClick();
		assertEquals("您的速递号：100001", ShadowToast.getTextOfLatestToast());

		Phone.post("/send/100001", "content", "存在手机里");
		Phone.pullDown(Viewmsg.msgList);
		Phone.waitFor("the message", () -> Phone.rows(first).toString().contains("存在手机里"));

		// started again while offline: no guide, the list comes from the phone's database
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the app is offline, so the second start must read its list from
		// the database.
		shadowOf(cm).setActiveNetworkInfo(null);
		// Uses the same intent as the first start, so only the stored state differs.
		Viewmsg second = Robolectric.buildActivity(Viewmsg.class, first.getIntent()).setup().get();
		assertEquals(View.GONE, second.guideLayout.getVisibility());
		assertEquals(View.VISIBLE, second.mainLayout.getVisibility());
		Phone.waitFor("the stored list", () -> Phone.rows(second).size() == 1);
		assertTrue(Phone.rows(second).get(0).endsWith(" | 存在手机里 |"));
	}
}
