package app.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.database.sqlite.SQLiteDatabase;
import android.widget.TextView;

import com.mivator.tools.MessageStore;

import java.io.File;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/**
 * The "openit" button of a version 1 file message (the layout of messages the phone kept from the
 * older service, which this server no longer sends): save, then open the saved copy.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class RowOldLayoutFileTest {
	@Test
	public void openitButtonSavesTheFileThenOpensItInTheTextViewer() throws Exception {
		Viewmsg screen = RowKit.openList();
		Phone.upload("/ext/pc", "old.txt", "旧消息的文件".getBytes("UTF-8"));
		// The first stored upload gives the url and md5 of the old message's file.
		JSONObject file = new JSONObject(Phone.post("/api/extlist", "uid", "10001", "appkey", "pc"))
				.getJSONArray("message").getJSONObject(0);
		String extra = new JSONObject().put("type", "file").put("title", "old.txt").put("url", file.getString("big"))
				.put("cover", "").put("ext", "txt").put("md5", file.getString("md5")).put("zip", "0").put("size", "18").toString();
		SQLiteDatabase db = SQLiteDatabase.openDatabase(MessageStore.cacheDir + "/msg.db", null, SQLiteDatabase.OPEN_READWRITE);
		// version takes its column default, "1"
		db.execSQL("insert into msgv2_tb (id, extracontent, addtime, nickname) values (?,?,?,?)",
				new Object[] {"1", extra, "2013-05-01 10:00:00", "电脑"});
		db.close();
		screen.findViewById(R.id.settings_button).performClick();
		// Reloading all messages makes the list pick up the inserted row.
		RowKit.tapMenu("全部消息");
		Phone.pass(100);

		TextView openit = (TextView) RowKit.row("old.txt").findViewById(R.id.openit);
		assertEquals("保存文件", openit.getText().toString());
		openit.performClick();
		Phone.waitFor("the download to end", () -> openit.getText().toString().equals("下载完成，打开 "));
		File saved = new File(BaseActivity.appBasePath, "1_old.txt");
		assertEquals("旧消息的文件", new String(java.nio.file.Files.readAllBytes(saved.toPath()), "UTF-8"));

		openit.performClick();
		// The old layout opens the saved path in Openit for a result, not with ACTION_VIEW.
		IntentForResult viewer = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(Openit.class.getName(), viewer.intent.getComponent().getClassName());
		assertEquals(saved.getPath(), viewer.intent.getStringExtra("fileAdd"));

		screen.findViewById(R.id.settings_button).performClick();
		RowKit.tapMenu("全部消息");
		Phone.pass(100);
		// After a reload the saved file is found, and the button reads "打开文件 ".
		assertEquals("打开文件 ", ((TextView) RowKit.row("old.txt").findViewById(R.id.openit)).getText().toString());
	}
}
