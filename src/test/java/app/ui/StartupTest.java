package app.ui;

import static org.junit.Assert.assertEquals;

import android.content.SharedPreferences;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class StartupTest {
	@Test
	public void launcherLogsInAndOpensTheListTitledWithTheNumber() {
		Phone.boot();
		Phone.serve();
		Viewmsg screen = Phone.launch();
		SharedPreferences prefs = RuntimeEnvironment.getApplication()
				.getSharedPreferences("mivator_preferences", 0);
		// The user name "10001" and the code "100001" differ; the title shows the code, not the
		// user name.
		assertEquals("10001", prefs.getString("XMPP_USERNAME", null));
		assertEquals("100001", prefs.getString("UNIQUE", null));
		assertEquals("100001", ((TextView) screen.findViewById(R.id.title_uni)).getText().toString());
	}
}
