/*
 * Shows one image full screen, dragged with one finger and pinch-zoomed with two, by editing the
 * matrix applied to the ImageView. loadBitmap reads a local file or fetches through ApiClient,
 * passing handler to both, and falls back to a bundled failure image. onRelease recycles the
 * bitmap, and if no load completed it also removes the cached file named from imageUrl.
 * fitImageToBounds shifts the scaled image to center it or close gaps against the layout edges.
 */
package app.ui;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.mivator.tools.ApiClient;
import com.mivator.tools.BitmapTools;
import com.mivator.tools.Logger;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Full-screen image viewer with drag and pinch zoom. The image comes from the "bigimgurl"/"msgid"
 * extras, read by the top-level ImageLoadTask; UriLoadTask (a file or content URI, or
 * "path"/"url" extras) is not started, as no caller sends those.
 */
public class DisplayImage extends BaseActivity implements View.OnClickListener,
		View.OnTouchListener {
	private Bitmap bitmap;

	private Button closeButton;

	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btnClose:
			finish();
			break;
		}

	}

	static TextView defaultImageView;
	ImageView picImageView;

	/**
	 * savedMatrix holds the transform at the start of a gesture, so each move is applied from that
	 * base rather than stacked on the previous move.
	 */
	Matrix matrix = new Matrix();
	private Matrix savedMatrix = new Matrix();
	DisplayMetrics displayMetrics;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView, and the fullscreen flag is set
		// with them ahead of the layout.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.display);

		defaultImageView = (TextView) findViewById(R.id.ivDefault);
		closeButton = (Button) findViewById(R.id.btnClose);
		closeButton.setOnClickListener(this);
		picImageView = (ImageView) findViewById(R.id.picImageView);
		new ImageLoadTask(this, (byte) 0).execute();

	}

	private final int modeNone = 0;
	private final int modeDrag = 1;
	private final int modeZoom = 2;
	int touchMode = modeNone;

	private PointF startPoint = new PointF();
	private PointF midPoint = new PointF();
	/**
	 * Finger distance when the second finger went down. Zoom scale is the current distance divided
	 * by it, e.g. 100px growing to 150px gives 1.5. minScale is the lower bound applied while
	 * zooming.
	 */
	float oldDist = 1f;
	float minScale;

	/**
	 * Straight-line distance between the first two pointers; it needs an event with at least two
	 * pointers.
	 */
	private static float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);

		return FloatMath.sqrt(x * x + y * y);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	/**
	 * With no prefix, path is read as a local file and copied as mutable; otherwise ApiClient
	 * fetches using path and prefix. bitmapLoaded becomes true whenever the loader returns without
	 * OutOfMemoryError. A null or out-of-memory result is replaced by a mutable copy of the
	 * bundled failed drawable.
	 */
	final Bitmap loadBitmap(String path, String prefix) {
		try {
			if (prefix == null) {
				bitmap = BitmapTools.copyBitmap(BitmapTools
						.loadFile(path, handler), true);
			} else {
				bitmap = ApiClient.fetchBitmapWithHandler(path, prefix, this,
						handler);
			}
			bitmapLoaded = true;
		} catch (OutOfMemoryError e) {
			bitmap = null;
		}

		if (bitmap == null) {
			InputStream failed = getResources().openRawResource(R.drawable.failed);
			bitmap = BitmapTools.decodeStream(failed);
			try {
				failed.close();
			} catch (IOException e) {
			}
			bitmap = BitmapTools.copyBitmap(bitmap, true);
		}
		return bitmap;
	}

	@Override
	public final void onLoadStart() {
	}

	@Override
	public final void onFileChosen(File chosenFile) {
	}

	private boolean bitmapLoaded = false;

	@Override
	public final void onRelease() {

		if (progressDialog != null) {// 关闭加载对话框
			progressDialog.dismiss();
		}

		matrix = null;
		savedMatrix = null;
		displayMetrics = null;

		// recycle frees the pixel memory, so the bitmap must not be drawn after this.
		if (bitmap != null) {
			bitmap.recycle();
		}
		bitmap = null;

		// When loading did not complete, the file under appBasePath named from imageUrl is
		// deleted so a partial download is not reused.
		if (!bitmapLoaded) {

			Logger.log("jdoe", "delete===path===" + BaseActivity.appBasePath
					+ "/" + getFileName(imageUrl));

			BitmapTools.deleteFile(BaseActivity.appBasePath + "/"
					+ getFileName(imageUrl));
		}

		System.gc();
	}

	/**
	 * One finger down saves the matrix and start point and enters drag. A second finger more than
	 * 10px away enters zoom around the midpoint of the two fingers. Each move restarts from
	 * savedMatrix, so translation is the total offset since touch-down, and scale is the total
	 * ratio since the second finger went down.
	 */
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			savedMatrix.set(matrix);
			startPoint.set(event.getX(), event.getY());
			touchMode = modeDrag;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			oldDist = spacing(event);
			if (spacing(event) > 10f) {
				savedMatrix.set(matrix);
				midPoint.set((event.getX(0) + event.getX(1)) / 2,
						(event.getY(0) + event.getY(1)) / 2);
				touchMode = modeZoom;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
			touchMode = modeNone;
			break;

		case MotionEvent.ACTION_MOVE:

			if (touchMode == modeDrag) {

				matrix.set(savedMatrix);
				matrix.postTranslate(event.getX() - startPoint.x, event.getY()
						- startPoint.y);

			} else if (touchMode == modeZoom) {
				float newDist = spacing(event);
				if (newDist > 10f) {

					matrix.set(savedMatrix);
					float scale = newDist / oldDist;
					matrix.postScale(scale, scale, midPoint.x, midPoint.y);
				}
			}
			break;
		}
		picImageView.setImageMatrix(matrix);

		float[] values = new float[9];
		matrix.getValues(values);
		// While zooming, a scale below minScale resets the matrix to a plain minScale scale,
		// dropping translation, and a scale above 6 restores the matrix saved at gesture start.
		if (touchMode == modeZoom) {
			if (values[Matrix.MSCALE_X] < minScale) {
				matrix.setScale(minScale, minScale);
			}
			if (values[Matrix.MSCALE_X] > 6.0f) {

				matrix.set(savedMatrix);
			}
		}

		return true;

	}

	/**
	 * Maps the bitmap's rectangle through the current matrix and picks one shift per axis. An
	 * image smaller than the layout is centered; otherwise a gap at the top or left is closed
	 * first, then one at the bottom or right. E.g. a 500px-high image at top 0 in an 800px layout
	 * moves down (800-500)/2 - 0 = 150. bitmap must be set.
	 */
	protected final void fitImageToBounds() {
		float deltaX = 0, deltaY = 0;
		RelativeLayout layout = ((RelativeLayout) findViewById(R.id.layout));
		Matrix currentMatrix = new Matrix();
		currentMatrix.set(matrix);

		RectF bounds = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());

		currentMatrix.mapRect(bounds);
		float height = bounds.height();
		float width = bounds.width();

		int layoutHeight = layout.getMeasuredHeight();

		if (height < layoutHeight) {
			deltaY = (layoutHeight - height) / 2 - bounds.top;
		} else if (bounds.top > 0) {
			deltaY = -bounds.top;
		} else if (bounds.bottom < layoutHeight) {
			// The bottom gap is measured against the image view's height, not the layout's.
			deltaY = picImageView.getHeight() - bounds.bottom;
		}

		int screenWidth = layout.getMeasuredWidth();

		if (width < screenWidth) {
			Logger.log("jdoe", "2宽  1" + "--screenWidth:" + screenWidth
					+ " width:" + width + "  rect.left:" + bounds.left
					+ "   layout.getPaddingLeft():" + layout.getPaddingLeft());
			// Horizontal centering also subtracts twice the layout's left padding.
			deltaX = (screenWidth - width) / 2 - bounds.left
					- layout.getPaddingLeft() * 2;
		} else if (bounds.left > 0) {
			Logger.log("jdoe", "2宽  2");
			deltaX = -bounds.left;
		} else if (bounds.right < screenWidth) {
			Logger.log("jdoe", "2宽  3");
			deltaX = screenWidth - bounds.right;
		}
		if (matrix != null) {
			matrix.postTranslate(deltaX, deltaY);
			Logger.log("jdoe", "deltaX:" + deltaX);
		}
	}

	/**
	 * Created with the activity and passed to both loaders in loadBitmap.
	 */
	Handler handler = new ImageProgressHandler(this);

	private class UriLoadTask extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected Boolean doInBackground(Void... voids) {

			// The source is chosen from the intent: a file URI's path, a content URI resolved
			// through its DATA column, or else the "path" and "url" extras, passed to loadBitmap
			// as path and prefix.
			Uri uri = getIntent().getData();
			if (uri != null) {

				String path = null;
				if ("file".equals(uri.getScheme())) {
					path = uri.getPath();
					bitmap = loadBitmap(path, null);
				} else if ("content".equals(uri.getScheme())) {
					String[] proj = { MediaStore.Images.Media.DATA };
					Cursor cursor = managedQuery(uri, proj, null, null, null);
					if (cursor != null) {
						int column_index = cursor
								.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
						cursor.moveToFirst();
						path = cursor.getString(column_index);

						bitmap = loadBitmap(path, null);
					}
				}
			} else {

				Bundle bundle = getIntent().getExtras();
				String path = bundle.getString("path");
				String url = bundle.getString("url");
				bitmap = loadBitmap(path, url);
			}

			if (bitmap != null) {
				return true;
			}

			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {

			super.onPostExecute(result);
			if (result) {
				picImageView.setImageBitmap(bitmap);
			} else {
				// Shows the drawing cache of the placeholder text view in place of an image.
				picImageView.setImageBitmap(defaultImageView.getDrawingCache());
			}

			float scaleWidth = 0;
			float scaleHeight = 0;

			// Only height is fitted. E.g. a 1030px-high bitmap on a 800px screen gives 800/1000 =
			// 0.8. When no scaling is applied, minScale stays 0, so zoom-out has no lower limit.
			// Without a bitmap (result false) there is nothing to fit.
			if (result && bitmap.getHeight() > ApplicationGlobal.screenHeight) {
				scaleHeight = (float) ApplicationGlobal.screenHeight;
				scaleHeight /= (float) (bitmap.getHeight() - 30);
			}

			float scale;
			if (scaleHeight != 0 || scaleWidth != 0) {
				if (scaleHeight == 0) {
					scale = scaleWidth;
				} else if (scaleWidth == 0) {
					scale = scaleHeight;
				} else {
					if (scaleWidth < scaleHeight) {
						scale = scaleWidth;
					} else {
						scale = scaleHeight;
					}
				}

				matrix.postScale(scale, scale);
				matrix.postTranslate(0, 0);
				picImageView.setImageMatrix(matrix);
				// The fitted scale becomes the zoom floor, so pinching cannot shrink the image
				// below its initial fit.
				minScale = scale;
			}

		}
	}

	/**
	 * Paired with onPause so the statistics service can record when this screen is shown and
	 * hidden.
	 */
	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

}
