package app.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.mivator.friend.New;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.URI;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** What the viewer tests do around the message list: files on the server, rows, menus, screens. */
final class ViewerPath {
	private ViewerPath() {
	}

	/** A black picture in the format ("png", "gif"). */
	static byte[] picture(int width, int height, String format) throws Exception {
		// Same as UploadPath.image, but IOException reaches the caller unwrapped.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), format, out);
		return out.toByteArray();
	}

	/** Keeps the file on the server (/api/imageupload); returns its /files/ URL. */
	static String hosted(String name, byte[] data) throws Exception {
		// The server answers with JSON whose "url" is the hosted file's address.
		return new JSONObject(Phone.upload("/api/imageupload", name, data)).getString("url");
	}

	/** An address of the server with nothing behind it. */
	static String missing(String path) {
		// Only resolved against the push_login base; no request is made.
		return URI.create(RuntimeEnvironment.getApplication().getString(R.string.push_login)).resolve(path).toString();
	}

	/** The computer sends a message of the given parts (JSON); returns its id. */
	static String send(String lists) {
		// All non-digits are dropped: a reply "id: 42" gives "42", and digits from several places
		// would run together.
		return Phone.post("/send/100001", "lists", lists).replaceAll("\\D", "");
	}

	/** Pulls the message list down and waits for the new messages. */
	static void refresh() {
		Phone.pullDown(Viewmsg.msgList);
		// Waits for the list's own state, not for a fixed time.
		Phone.waitFor("the refresh to end", () -> Viewmsg.msgList.refreshState == PullToRefreshListView.DONE);
	}

	/** Builds the row of the message list that shows the text, as the list builds it. */
	static View row(String text) {
		ListView list = Viewmsg.msgList;
		// Header and footer rows are skipped; i counts positions of the list's adapter, headers
		// included.
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
			// A fresh view with no recycled one, so rows on screen are left as they are; the first
			// match wins.
			View row = list.getAdapter().getView(i, null, list);
			if (shows(row, text)) {
				return row;
			}
		}
		throw new AssertionError("no row shows " + text);
	}

	/** True when the view or one inside it shows the text. */
	static boolean shows(View view, String text) {
		// contains, so a title also matches a longer text; every child is searched even after a
		// match.
		boolean found = view instanceof TextView && ((TextView) view).getText().toString().contains(text);
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			found |= shows(((ViewGroup) view).getChildAt(i), text);
		}
		return found;
	}

	/** Taps the file part of the row showing the title; returns the row's label when it is done. */
	static String download(String title) {
		View row = row(title);
		TextView label = (TextView) row.findViewById(R.id.file_size);
		row.findViewById(R.id.file).performClick();
		Phone.waitFor("the download of " + title, () -> label.getText().toString().startsWith("下载"));
		return label.getText().toString();
	}

	/** The titles of the popup opened last. */
	static String menu() {
		ViewGroup items = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		StringBuilder titles = new StringBuilder();
		for (int i = 0; i < items.getChildCount(); i++) {
			titles.append(((TextView) items.getChildAt(i).findViewById(R.id.menu_title)).getText()).append(' ');
		}
		// Titles are joined by spaces, so tapMenu cannot find a title that holds a space.
		return titles.toString().trim();
	}

	/** Taps the entry of the popup opened last that has the title. */
	static void tapMenu(String title) {
		// A title not in the menu gives -1, and the tap then fails on a null child.
		int entry = Arrays.asList(menu().split(" ")).indexOf(title);
		((ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).getChildAt(entry).performClick();
	}

	/** Starts the screen the given one asked for last, as the system would. */
	static <T extends Activity> T next(Activity from, Class<T> screen) {
		// Robolectric removes the intent it returns, so each started screen can be taken only
		// once.
		Intent intent = shadowOf(from).getNextStartedActivity();
		// Null when nothing was started; the class is compared by name.
		if (intent == null || !screen.getName().equals(intent.getComponent().getClassName())) {
			throw new AssertionError("expected " + screen.getSimpleName() + " to start, got " + intent);
		}
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/**
	 * A second phone logs in (速递号 100002), the computer sends the message, the user adds the
	 * friends (name, 速递号, number, ...); then the row's menu "转发" opens Forward, lists loaded.
	 */
	static Forward forward(Viewmsg screen, String message, String... friends) {
		// A second imei, so the server sees a second phone.
		Phone.post("/api/login", "imei", "other", "version", "1");
		Phone.post("/send/100001", "content", message);
		// Friends come in threes; a length that is not a multiple of three runs past the end.
		for (int i = 0; i < friends.length; i += 3) {
			New add = Robolectric.buildActivity(New.class, new Intent()).setup().get();
			((TextView) add.findViewById(R.id.fri_name)).setText(friends[i]);
			((TextView) add.findViewById(R.id.fri_code)).setText(friends[i + 1]);
			((TextView) add.findViewById(R.id.fri_number)).setText(friends[i + 2]);
			add.findViewById(R.id.updateButton).performClick();
		}
		// Without the refresh the message sent above has no row yet.
		refresh();
		row(message).findViewById(R.id.corner).performClick();
		tapMenu("转发");
		Forward forward = next(screen, Forward.class);
		// Forward sets the adapter only once the friends are loaded.
		Phone.waitFor("the friends", () -> forward.sudiList.getAdapter() != null);
		return forward;
	}

	/** The names a list of the Forward screen shows. */
	static String names(ListView list) {
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// A fresh view per entry; the names are joined by spaces.
			names.append(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.fri_name)).getText()).append(' ');
		}
		return names.toString().trim();
	}
}
