package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/**
 * The menu button's popup on the message list. Its "设置" entry is covered with the clearing it
 * serves (ClearMessagesTest), "联系人" with the contact screens (com.mivator.friend).
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class FilterMenuTest {
	private static void menu(Viewmsg screen, String entry) {
		// The menu button opens the popup, and each entry is picked by its title.
		screen.findViewById(R.id.settings_button).performClick();
		RowKit.tapMenu(entry);
	}

	@Test
	public void lockedEntryShowsOnlyLockedMessagesAllShowsAllAndOthersOpenTheirScreens() {
		Viewmsg screen = RowKit.openList();
		Phone.post("/send/100001", "content", "要锁的");
		Phone.post("/send/100001", "content", "不锁的");
		RowKit.pull();
		RowKit.row("要锁的").findViewById(R.id.corner).performClick();
		RowKit.tapMenu("锁定");

		menu(screen, "已经锁定");
		Phone.waitFor("only the locked row", () -> Phone.rows(screen).size() == 1);
		// A row reads "sender | time | lock state | text |", and a locked row reads 已锁定.
		assertTrue(Phone.rows(screen).get(0), Phone.rows(screen).get(0).matches("电脑 \\| .+ \\| 已锁定 \\| 要锁的 \\|"));
		menu(screen, "全部消息");
		Phone.waitFor("both rows", () -> Phone.rows(screen).size() == 2);
		// The message sent later comes first.
		assertTrue(Phone.rows(screen).get(0), Phone.rows(screen).get(0).endsWith(" | 不锁的 |"));

		menu(screen, "图片");
		// These entries open their own screens instead of filtering the list.
		assertEquals(PicThumbView.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		menu(screen, "文件");
		assertEquals(FilesViewer.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}
}
