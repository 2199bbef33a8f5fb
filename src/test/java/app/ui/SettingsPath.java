package app.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** The taps that lead from the message list to the settings screens, as a person makes them. */
final class SettingsPath {
	private SettingsPath() {
	}

	/** Taps entry number {@code row} (from 0) of the popup that was opened last. */
	static void tapPopup(int row) {
		// The content view of the last popup holds its entries as children, in the order they are
		// shown.
		ViewGroup items = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		items.getChildAt(row).performClick();
	}

	/** The settings button, then "设置" in its popup; checks it asks for result 101. */
	static Settings open(Viewmsg screen) {
		screen.findViewById(R.id.settings_button).performClick();
		// Entry 5 of the settings popup is "设置".
		tapPopup(5);
		ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(101, started.requestCode);
		// setup() runs create, start and resume, so the screen's views exist when it is returned.
		return Robolectric.buildActivity(Settings.class, started.intent).setup().get();
	}

	/** Taps a row of the settings list and returns the intent it started (null if none). */
	static Intent tapRow(Settings settings, int position) {
		ListView list = (ListView) settings.findViewById(R.id.settingsList);
		// performItemClick needs a row view, built fresh from the adapter. The position doubles as
		// the id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		// This takes the intent off the queue, so a second call for the same tap gives null.
		return shadowOf(settings).getNextStartedActivity();
	}

	/** Taps a row that opens one of the settings screens and starts that screen. */
	static <T extends Activity> T openRow(Settings settings, int position, Class<T> screen) {
		Intent next = tapRow(settings, position);
		// A row that starts nothing gives a null intent and fails here.
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(screen, next).setup().get();
	}
}
