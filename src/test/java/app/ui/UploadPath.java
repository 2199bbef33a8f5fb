package app.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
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
import android.widget.Gallery;
import android.widget.ImageView;

import java.awt.Color;
import java.awt.Graphics;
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

/** What the upload tests do around the app: pictures on the phone, a finger on the sender, the computer side. */
final class UploadPath {
	private UploadPath() {
	}

	/** A one-colour PNG picture. */
	static byte[] png(int colour) {
		Bitmap bitmap = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(colour);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	/** A one-colour JPEG picture, made on the computer side (the JDK's ImageIO). */
	static byte[] jpeg(int colour) {
		BufferedImage image = new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB);
		Graphics g = image.getGraphics();
		g.setColor(new Color(colour));
		g.fillRect(0, 0, 320, 240);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(image, "jpg", out);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return out.toByteArray();
	}

	/**
	 * A picture saved on the phone as a camera app saves one: a MediaStore row, then its file.
	 * Returns the file. (Written to the row's _data path, not through openOutputStream, whose close
	 * under Robolectric needs java.io opened to reflection.)
	 */
	static File picture(String name, long modifiedSeconds, int colour) {
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
		values.put(MediaStore.Images.Media.DATE_MODIFIED, modifiedSeconds);
		Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		File file;
		try (Cursor row = resolver.query(uri, new String[] {MediaStore.Images.Media.DATA}, null, null, null)) {
			file = new File(row.moveToFirst() ? row.getString(0) : "");
		}
		file.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(file)) {
			out.write(png(colour));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return file;
	}

	/** MediaStore id of a picture made by {@link #picture}. */
	static long id(File picture) {
		try (Cursor row = RuntimeEnvironment.getApplication().getContentResolver().query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] {MediaStore.Images.Media._ID},
				MediaStore.Images.Media.DATA + "=?", new String[] {picture.getPath()}, null)) {
			return row.moveToFirst() ? row.getLong(0) : -1;
		}
	}

	/** Upload menu, "上传图片": the picker as the menu opens it. */
	static PicSelector openPicker(Viewmsg screen) {
		screen.findViewById(R.id.upload_button).performClick();
		RowKit.tapMenu("上传图片");
		return ViewerPath.next(screen, PicSelector.class);
	}

	/** Touches the middle of the preview, moves, and lets go at (x, y) of the screen. */
	static void drag(PicSelectSentor sentor, float x, float y) {
		View preview = sentor.findViewById(R.id.iv);
		int[] at = new int[2];
		preview.getLocationInWindow(at);
		touch(sentor, MotionEvent.ACTION_DOWN, at[0] + preview.getWidth() / 2, at[1] + preview.getHeight() / 2);
		touch(sentor, MotionEvent.ACTION_MOVE, x, y + 50);
		touch(sentor, MotionEvent.ACTION_UP, x, y);
	}

	private static void touch(Activity screen, int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		screen.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
	}

	/** The colour in the middle of what an image view shows (0 when it shows no bitmap). */
	static int colour(ImageView view) {
		Drawable shown = view.getDrawable();
		if (!(shown instanceof BitmapDrawable) || ((BitmapDrawable) shown).getBitmap() == null) {
			return 0;
		}
		Bitmap bitmap = ((BitmapDrawable) shown).getBitmap();
		return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
	}

	/** The badge drawn on a strip thumbnail: its drawable resource, 0 when none shows. */
	static int badge(Gallery strip, int position) {
		ImageView state = (ImageView) strip.getChildAt(position - strip.getFirstVisiblePosition()).findViewById(R.id.ivState);
		return state.getVisibility() != View.VISIBLE ? 0 : shadowOf(state.getDrawable()).getCreatedFromResId();
	}

	/** The computer side: the page of this 速递号, which lists the files its phone sent. */
	static String sentPage(String domain) {
		return page("/send/" + domain);
	}

	/** A page of the server, as a browser on the computer gets it. */
	static String page(String path) {
		try {
			return new String(URI.create(RuntimeEnvironment.getApplication().getString(R.string.push_login))
					.resolve(path).toURL().openStream().readAllBytes(), "UTF-8");
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
