package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowToast;

/** The checks of a file part's download: the md5 the message gives, a zipped file, a reply without length. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class RowDownloadRuleTest {
	@Test
	public void wrongMd5FailsTheDownloadAndZippedFileIsSavedUnpacked() throws Exception {
		RowKit.openList();
		ByteArrayOutputStream zip = new ByteArrayOutputStream();
		// Closing the stream writes the zip's central directory; without it the bytes are not a
		// readable zip.
		try (ZipOutputStream out = new ZipOutputStream(zip)) {
			out.putNextEntry(new ZipEntry("readme.txt"));
			out.write("先读我".getBytes("UTF-8"));
		}
		Phone.upload("/ext/pc", "plain.txt", "内容".getBytes("UTF-8"));
		Phone.upload("/ext/pc", "pack.zip", zip.toByteArray());
		// Stored uploads come back in upload order: 0 is plain.txt, 1 is pack.zip, each with its
		// "big" url and md5.
		JSONArray stored = new JSONObject(Phone.post("/api/extlist", "uid", "10001", "appkey", "pc")).getJSONArray("message");
		// This md5 does not match the content, so the check must fail.
		String bad = send(new JSONObject().put("title", "bad.txt").put("url", stored.getJSONObject(0).getString("big"))
				.put("md5", "0123456789abcdef").put("zip", "0"));
		// Uses pack's real md5 with zip "1". The file is saved under the part's title, holding the
		// unpacked entry.
		String packed = send(new JSONObject().put("title", "readme.txt").put("url", stored.getJSONObject(1).getString("big"))
				.put("md5", stored.getJSONObject(1).getString("md5")).put("zip", "1"));
		RowKit.pull();

		RowKit.row("bad.txt").findViewById(R.id.file).performClick();
		TextView badStatus = (TextView) RowKit.row("bad.txt").findViewById(R.id.file_size);
		Phone.waitFor("the download to fail", () -> badStatus.getText().toString().equals("下载失败，重试 "));
		assertEquals("下载失败，重试 ", ShadowToast.getTextOfLatestToast());
		// A failed check leaves no file behind.
		assertFalse(new File(BaseActivity.appBasePath, bad + "_bad.txt").exists());

		RowKit.row("readme.txt").findViewById(R.id.file).performClick();
		TextView packedStatus = (TextView) RowKit.row("readme.txt").findViewById(R.id.file_size);
		Phone.waitFor("the download to end", () -> packedStatus.getText().toString().equals("下载完成，打开 "));
		File saved = new File(BaseActivity.appBasePath, packed + "_readme.txt");
		assertEquals("先读我", new String(Files.readAllBytes(saved.toPath()), "UTF-8"));

		// a server that sends the file without its length (chunked)
		HttpServer chunked = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		chunked.createContext("/", ex -> {
			// A length of 0 makes HttpServer send the body chunked; closing the exchange ends it.
			ex.sendResponseHeaders(200, 0);
			ex.getResponseBody().write("没有长度".getBytes("UTF-8"));
			ex.close();
		});
		chunked.start();
		// This part carries no md5 or zip field.
		String bare = send(new JSONObject().put("title", "bare.txt").put("url", "http://127.0.0.1:" + chunked.getAddress().getPort() + "/bare.txt"));
		RowKit.pull();
		RowKit.row("bare.txt").findViewById(R.id.file).performClick();
		TextView bareStatus = (TextView) RowKit.row("bare.txt").findViewById(R.id.file_size);
		// Waits for either end state ("下载完成" or "下载失败"); progress text starts with "已加载", so a
		// failure also ends the wait and is reported below.
		Phone.waitFor("the download to end", () -> bareStatus.getText().toString().startsWith("下载"));
		chunked.stop(0);
		assertEquals("下载完成，打开 ", bareStatus.getText().toString());
		assertEquals("没有长度", new String(Files.readAllBytes(new File(BaseActivity.appBasePath, bare + "_bare.txt").toPath()), "UTF-8"));
	}

	/** The computer sends a message of one text file part; returns its id. */
	private static String send(JSONObject part) throws Exception {
		// Every part becomes a file part with ext txt. The reply's "message" field is the message
		// id.
		part.put("type", "file").put("ext", "txt");
		return new JSONObject(Phone.post("/send/100001", "lists", new JSONArray().put(part).toString())).getString("message");
	}
}
