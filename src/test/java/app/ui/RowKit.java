package app.ui;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.IOException;
import java.net.URI;

import org.robolectric.RuntimeEnvironment;

/** What the main-list job tests share: the list past its guide, rows on screen, popup entries. */
final class RowKit {
	private RowKit() {
	}

	/** Starts phone, server and app, and taps through the first-run guide to the list. */
	static Viewmsg openList() {
		Phone.boot();
		Phone.serve();
		Viewmsg screen = Phone.launch();
		// The guide is skipped when there is no adapter or the guide is not showing.
		IntroPagerAdapter guide = (IntroPagerAdapter) screen.guidePager.getAdapter();
		if (guide != null && screen.guideLayout.getVisibility() == View.VISIBLE) {
			// The last guide page closes the guide when clicked.
			screen.guidePager.setCurrentItem(guide.getCount() - 1);
			guide.getPage(guide.getCount() - 1).performClick();
		}
		return screen;
	}

	/** Pulls the list down and waits until the fetched rows are laid out. */
	static void pull() {
		Phone.pullDown(Viewmsg.msgList);
		Phone.waitFor("the refresh to end", () -> Viewmsg.msgList.refreshState == PullToRefreshListView.DONE);
		// Gives the fetched rows time to be laid out before tests look them up.
		Phone.pass(100);
	}

	/** The row on screen that shows the text, scrolling the list down to it when needed. */
	static View row(String text) {
		// Scrolls at most once per item. After each step the visible rows are checked again, and
		// the search fails once the end is passed.
		for (int top = 0; top < Viewmsg.msgList.getCount(); top++) {
			for (int i = 0; i < Viewmsg.msgList.getChildCount(); i++) {
				View row = Viewmsg.msgList.getChildAt(i);
				if (shows(row, text)) {
					return row;
				}
			}
			Viewmsg.msgList.setSelection(top + 1);
			Phone.pass(50);
		}
		throw new AssertionError("no row shows " + text);
	}

	/**
	 * Searches depth first. Visibility is checked on each TextView itself, not on its parents.
	 */
	static boolean shows(View view, String text) {
		if (view.getVisibility() == View.VISIBLE && view instanceof TextView
				&& ((TextView) view).getText().toString().contains(text)) {
			return true;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (shows(((ViewGroup) view).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	/** The page a browser gets from the server at this path. */
	static String page(String path) throws IOException {
		// Resolves path against the push_login url, e.g. "/m/1" becomes that host's /m/1.
		return new String(URI.create(RuntimeEnvironment.getApplication().getString(R.string.push_login)).resolve(path)
				.toURL().openStream().readAllBytes(), "UTF-8");
	}

	/** Taps the entry with this title in the popup menu shown last. */
	static void tapMenu(String title) {
		// Each direct child of the latest popup's content is one entry, and its menu_title holds
		// the entry's name.
		ViewGroup items = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		for (int i = 0; i < items.getChildCount(); i++) {
			View item = items.getChildAt(i);
			if (title.equals(((TextView) item.findViewById(R.id.menu_title)).getText().toString())) {
				item.performClick();
				return;
			}
		}
		throw new AssertionError("no menu entry " + title);
	}
}
