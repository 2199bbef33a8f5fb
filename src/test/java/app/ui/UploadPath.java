package app.ui;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.URI;

import javax.imageio.ImageIO;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaStore;

/** What the upload tests do around the app: pictures on the phone, a finger on the sender, the computer side. */
final class UploadPath {
	private UploadPath() {
	}

	/** A picture of that size in that format ("png", "jpg"), made with the JDK's ImageIO. */
	static byte[] image(int width, int height, String format) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			// TYPE_INT_RGB has no alpha, so the same call serves both png and jpg.
			ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), format, out);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		// ImageIO.write returns false when no writer takes the format, and the array is then
		// empty.
		return out.toByteArray();
	}

	/**
	 * A picture saved on the phone as a camera app saves one: a MediaStore row, then its file
	 * (written to the row's _data path: closing an openOutputStream under Robolectric needs
	 * java.io opened to reflection).
	 */
	static File picture(String name, long modifiedSeconds, int width, int height) {
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
		// Seconds, as MediaStore keeps them, not milliseconds.
		values.put(MediaStore.Images.Media.DATE_MODIFIED, modifiedSeconds);
		Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		File file;
		// The provider picks the _data path; it is read back so the bytes go where the row points.
		try (Cursor row = resolver.query(uri, new String[] {MediaStore.Images.Media.DATA}, null, null, null)) {
			// With no row the path is empty, and the mkdirs below then fails on a null parent.
			file = new File(row.moveToFirst() ? row.getString(0) : "");
		}
		// The folder of the assigned path need not exist yet.
		file.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(file)) {
			out.write(image(width, height, "png"));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return file;
	}

	/**
	 * Upload menu, "上传图片": the picker as the menu opens it. The phone's thumbnail service
	 * (MediaStore) answers with a 96x96 micro thumbnail, as Robolectric lets it.
	 */
	static PicSelector openPicker(Viewmsg screen) {
		// Set before the tap, so the stub is in place when the picker first asks for thumbnails.
		ShadowMediaStore.setStubBitmapForThumbnails(Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888));
		screen.findViewById(R.id.upload_button).performClick();
		RowKit.tapMenu("上传图片");
		return ViewerPath.next(screen, PicSelector.class);
	}

	/** Touches the middle of the preview, moves, and lets go at (x, y) of the screen. */
	static void drag(PicSelectSentor sentor, float x, float y) {
		View preview = sentor.findViewById(R.id.iv);
		int[] at = new int[2];
		preview.getLocationInWindow(at);
		long t = SystemClock.uptimeMillis();
		// Down at the preview's centre, in window coordinates.
		sentor.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0] + preview.getWidth() / 2,
				at[1] + preview.getHeight() / 2, 0));
		// The move passes 50 px below the release point, so the gesture ends going up; the events
		// are 10 ms apart.
		sentor.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, y + 50, 0));
		sentor.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** Width x height of the bitmap an image view shows ("" when it shows none). */
	static String size(ImageView view) {
		Drawable shown = view.getDrawable();
		// Any drawable that is not a bitmap counts as no picture.
		Bitmap bitmap = shown instanceof BitmapDrawable ? ((BitmapDrawable) shown).getBitmap() : null;
		return bitmap == null ? "" : bitmap.getWidth() + "x" + bitmap.getHeight();
	}

	/** Whether an image view in the view (or the view itself) shows a bitmap of that size. */
	static boolean showsPicture(View view, String size) {
		if (view instanceof ImageView && size.equals(size((ImageView) view))) {
			return true;
		}
		// For a view that is not a group the loop never runs, which ends the recursion at leaves.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			if (showsPicture(((ViewGroup) view).getChildAt(i), size)) {
				return true;
			}
		}
		return false;
	}

	/** The badge drawn on a strip thumbnail: its drawable resource, 0 when none shows. */
	static int badge(Gallery strip, int position) {
		// A Gallery holds only its visible children, so the adapter position becomes a child
		// index: position 5 with 3 first visible is child 2. An off-screen position has no child.
		ImageView state = (ImageView) strip.getChildAt(position - strip.getFirstVisiblePosition()).findViewById(R.id.ivState);
		// The resource the drawable was made from, to compare with R.drawable ids.
		return state.getVisibility() != View.VISIBLE ? 0 : shadowOf(state.getDrawable()).getCreatedFromResId();
	}

	/** A page of the server as a browser on the computer gets it (/send/<速递号> lists what the phone sent). */
	static String page(String path) {
		try {
			// push_login gives the server's base; resolve swaps in the path, and the body is read
			// as UTF-8.
			return new String(URI.create(RuntimeEnvironment.getApplication().getString(R.string.push_login))
					.resolve(path).toURL().openStream().readAllBytes(), "UTF-8");
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
