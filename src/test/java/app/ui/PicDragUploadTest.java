package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.database.Cursor;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/** Upload menu "上传图片": the picker, the sender's drag upload, its strip and back buttons. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PicDragUploadTest {

	/** A picture saved on the phone as a camera app saves one: a MediaStore row, then its bytes. */
	static long picture(String name, long modifiedSeconds, int colour) throws IOException {
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		values.put(MediaStore.Images.Media.DATE_MODIFIED, modifiedSeconds);
		Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		Bitmap bitmap = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(colour);
		// written to the row's file (_data), not through openOutputStream: closing a
		// ParcelFileDescriptor under Robolectric needs java.io opened to reflection
		try (Cursor row = resolver.query(uri, new String[] {MediaStore.Images.Media.DATA}, null, null, null);
				OutputStream out = new FileOutputStream(row.moveToFirst() ? row.getString(0) : "")) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return ContentUris.parseId(uri);
	}

	/** Taps the entry of the popup menu that shows this title. */
	static void tapMenu(String title) {
		ViewGroup rows = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		for (int i = 0; i < rows.getChildCount(); i++) {
			if (title.equals(((TextView) rows.getChildAt(i).findViewById(R.id.menu_title)).getText().toString())) {
				rows.getChildAt(i).performClick();
				return;
			}
		}
		throw new AssertionError("no menu entry " + title);
	}

	static void touch(Activity screen, int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		screen.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
	}

	static int badge(Gallery strip, int position) {
		ImageView state = (ImageView) strip.getChildAt(position - strip.getFirstVisiblePosition()).findViewById(R.id.ivState);
		return state.getVisibility() != View.VISIBLE ? 0 : shadowOf(state.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void droppedPictureIsUploadedAndMarkedDone() throws Exception {
		Phone.boot();
		Phone.serve();
		Viewmsg screen = Phone.launch();
		picture("older.jpg", 1000, 0xff0000ff);
		long newest = picture("newest.jpg", 2000, 0xffff8800);

		screen.findViewById(R.id.upload_button).performClick();
		tapMenu("上传图片");
		PicSelector selector = Robolectric.buildActivity(PicSelector.class,
				shadowOf(screen).getNextStartedActivity()).setup().get();
		GridView grid = (GridView) selector.findViewById(R.id.grid);
		Phone.waitFor("the phone's pictures", () -> grid.getAdapter().getCount() == 2);
		grid.performItemClick(grid.getChildAt(0), 0, grid.getAdapter().getItemId(0));
		Intent open = shadowOf(selector).getNextStartedActivity();
		assertEquals("the newest picture comes first", String.valueOf(newest), open.getStringExtra("id"));

		PicSelectSentor sentor = Robolectric.buildActivity(PicSelectSentor.class, open).setup().get();
		Gallery strip = (Gallery) sentor.findViewById(R.id.hlv);
		Phone.waitFor("the strip", () -> strip.getChildCount() == 2);
		View preview = sentor.findViewById(R.id.iv);
		int[] at = new int[2];
		preview.getLocationInWindow(at);
		System.out.println("preview at " + at[0] + "," + at[1] + " size " + preview.getWidth() + "x" + preview.getHeight());
		touch(sentor, MotionEvent.ACTION_DOWN, at[0] + preview.getWidth() / 2, at[1] + preview.getHeight() / 2);
		assertEquals(View.VISIBLE, sentor.findViewById(R.id.ivDragWapper).getVisibility());
		touch(sentor, MotionEvent.ACTION_MOVE, 250, 300);
		touch(sentor, MotionEvent.ACTION_UP, 250, 200);
		TextView count = (TextView) sentor.findViewById(R.id.tvTaskNum);
		assertEquals("剩余1个任务", count.getText().toString());
		Phone.waitFor("the upload", () -> "上传完毕".contentEquals(count.getText()));
		assertEquals(R.drawable.trans_ok, badge(strip, 0));
		assertTrue(Phone.post("/send/100001").contains("newest.jpg"));
	}
}
