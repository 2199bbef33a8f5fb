package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class TipsPageTest {
	@Test
	public void helpPageLoadsTipsKeepsLinksInsideAndBackCloses() {
		Phone.boot();
		Phone.serve();
		Viewmsg screen = Phone.launch();
		Settings settings = SettingsPath.open(screen);
		Tips tips = SettingsPath.openRow(settings, 3, Tips.class);
		assertEquals("使用帮助", ((TextView) tips.findViewById(R.id.title)).getText().toString());
		WebView web = (WebView) tips.findViewById(R.id.urlWebView);
		assertEquals(tips.getString(R.string.push_tips), shadowOf(web).getLastLoadedUrl());

		// A link tapped in the page opens in the same WebView.
		String link = tips.getString(R.string.push_tips).replace("/tips", "/send/100001");
		// True means the page's client handled the link itself. The last loaded URL shows it
		// opened in this WebView.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
		assertEquals(link, shadowOf(web).getLastLoadedUrl());

		tips.findViewById(R.id.back).performClick();
		assertTrue(tips.isFinishing());
		// Closing slides the previous screen in from the left.
		assertEquals(R.anim.feather_slide_in_left, shadowOf(tips).getPendingTransitionEnterAnimationResourceId());
	}
}
