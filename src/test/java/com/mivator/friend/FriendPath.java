package com.mivator.friend;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.*;
import android.widget.*;

import java.util.*;

import org.robolectric.*;

import app.ui.*;

/** The taps that lead to and through the contact screens, as a person makes them. */
final class FriendPath {
	/** The message list's menu, then "联系人". */
	static MainList openContacts(Viewmsg screen) {
		screen.findViewById(R.id.settings_button).performClick();
		tapMenu("联系人");
		return next(screen, MainList.class);
	}

	/** Taps the entry of the last popup that shows this title. */
	static void tapMenu(String title) {
		ViewGroup rows = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		for (int i = 0; i < rows.getChildCount(); i++) {
			if (text(rows.getChildAt(i)).contains(title)) {
				rows.getChildAt(i).performClick();
				return;
			}
		}
		throw new AssertionError("no menu entry " + title);
	}

	/** Starts the screen the given one has just opened. */
	static <T extends Activity> T next(Activity from, Class<T> screen) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** The texts on each contact row. */
	static List<String> rows(MainList list) {
		ListView lv = (ListView) list.findViewById(android.R.id.list);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++) {
			rows.add(text(lv.getAdapter().getView(i, null, lv)).trim());
		}
		return rows;
	}

	/** Taps contact row number {@code pos}: its editor. */
	static Edit tapRow(MainList list, int pos) {
		ListView lv = (ListView) list.findViewById(android.R.id.list);
		lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, pos);
		return next(list, Edit.class);
	}

	/** The screen's back button: the contact list. */
	static MainList back(Activity screen) {
		screen.findViewById(R.id.back).performClick();
		return next(screen, MainList.class);
	}

	static void type(Activity screen, int id, String text) {
		((TextView) screen.findViewById(id)).setText(text);
	}

	static String shown(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private static String text(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return "";
		}
		if (view instanceof TextView) {
			return ((TextView) view).getText().length() == 0 ? "" : ((TextView) view).getText() + " ";
		}
		String text = "";
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			text += text(((ViewGroup) view).getChildAt(i));
		}
		return text;
	}
}
