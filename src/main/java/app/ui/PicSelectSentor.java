/*
 * Shows one image from the external MediaStore, picked by the "id" intent extra, in an
 * ImageSwitcher, with a Gallery of every external image below it, newest first, filled by a cursor
 * loader. Touch handling starts when updateDragState sets dragging. After that, onTouchEvent moves
 * a 200×200 copy of the image under the finger. On release inside a fixed vertical band, it
 * records startPosition in dragPositions and bumps taskCount. It then looks up the image's file
 * path and submits an UploadRunnable to a single-thread executor. onCreate must run first, because
 * onTouchEvent relies on the resolver, imageUri, startPosition and the views it sets up. The
 * static views, counter, map and adapter are shared by every instance, and each onCreate replaces
 * them.
 */
package app.ui;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.SimpleCursorAdapter;
import android.util.SparseIntArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewSwitcher.ViewFactory;

import com.baidu.mobstat.StatService;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 相片选择器
 */
public class PicSelectSentor extends FragmentActivity implements LoaderCallbacks, ViewFactory{
	Animation rotateAnimation;

	/**
	 * ImageSwitcher factory: the switcher calls this once setFactory is set, to build each of its
	 * child views. FIT_CENTER shows the whole image without cropping inside a view that fills the
	 * switcher.
	 */
	@Override
	public View makeView() {
		ImageView i = new ImageView(this);
		i.setScaleType(ImageView.ScaleType.FIT_CENTER);
		i.setLayoutParams(new ImageSwitcher.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		return i;
	}
	
	/**
	 * Resource id from the first attribute of GalleryAttrs.Gallery, read in onCreate; it is 0 when
	 * the theme does not set it.
	 */
	int galleryStyle;// 缩略图风格
	/* 当前用户名 */
	String username;
	String imei;
	private Gallery gallery;
	ContentResolver resolver;
	AbsoluteLayout dragWrapper;
	ImageSwitcher imageSwitcher;
	/* 当前被拖动的图片 */
	ImageView dragView;
	/**
	 * Static, so the progress bar and task counter are shared across instances; every onCreate
	 * rebinds them to its own layout.
	 */
	static ProgressBar progressBar;
	static TextView countText;
	Uri imageUri;

	/**
	 * Maps a gallery position to 1 once its image has been queued for upload, so the same position
	 * is queued at most once; each onCreate starts a new map.
	 */
	static SparseIntArray dragPositions;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.picselect_sentor);
		
		SharedPreferences prefs = getSharedPreferences(
				"mivator_preferences", Context.MODE_PRIVATE);
		
		username = prefs.getString("XMPP_USERNAME", "");
		imei = prefs.getString("IMEI", "");		

		resolver = this.getContentResolver();		
		Intent intent = getIntent();
		String id = intent.getStringExtra("id");
		// Defaults to 0. It serves both as the gallery's first selection and as the key stored in
		// dragPositions when the image is dropped.
		startPosition = intent.getIntExtra("position", 0);
		progressBar = (ProgressBar)findViewById(R.id.tvTaskpb);//进度条
		countText = (TextView)findViewById(R.id.tvTaskNum);//任务总数	
		rotateAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate);//旋转动画
		imageSwitcher = (ImageSwitcher)findViewById(R.id.iv);//相片框
		dragView = (ImageView)findViewById(R.id.ivDrag);//被拖动的图片
		imageSwitcher.setFactory(this);
		imageSwitcher.setInAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));		
		imageSwitcher.setOutAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out));		
		dragPositions = new SparseIntArray();		
		// Content URI of the single image, built from the external images URI with the id appended
		// as the last path segment.
		imageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI.buildUpon().appendPath(id).build();		
		
		try {
		
			BitmapFactory.Options resample = new BitmapFactory.Options();
			// Decodes at half width and half height, a quarter of the pixels; a 4000×3000 photo
			// becomes 2000×1500.
			resample.inSampleSize = 2;
			// The same bitmap backs both the drag copy and the switcher. An exception from opening
			// or decoding is only printed, and onCreate goes on with empty views.
			Bitmap bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(imageUri), null, resample);
			dragView.setImageBitmap(bitmap);
			imageSwitcher.setImageDrawable(new BitmapDrawable(bitmap));
			
		} catch (Exception e) {
			e.printStackTrace();
		}	
		
		gallery = (Gallery)findViewById(R.id.hlv);
		String[] from = new String[] { MediaStore.Images.Media._ID };
		// Maps only the _ID column to the item's wrapper view; ThumbnailViewBinder does the actual
		// binding.
		int[] to = new int[] { R.id.imageWrapper };
		
		// Starts without a cursor; onLoadFinished swaps one in when loader 0 delivers.
		gridAdapter = new SimpleCursorAdapter(
				this, R.layout.picselectsendtor_item, null, from, to, 0);
		
		gridAdapter.setViewBinder(new ThumbnailViewBinder(this, (byte)0));
		gallery.setAdapter(gridAdapter);
		getSupportLoaderManager().initLoader(0, null, this);
		gallery.setOnItemClickListener(new GalleryPreviewClickListener(this, (byte)0));
		TypedArray galleryAttrs = obtainStyledAttributes(GalleryAttrs.Gallery);
		galleryStyle = galleryAttrs.getResourceId(0, 0);
		dragWrapper = (AbsoluteLayout)findViewById(R.id.ivDragWapper);	
		imageSwitcher.setOnTouchListener(new TouchShowListener(this));
		
		Button btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new OpenSelectorListener(this));
	}

	private static final String[] projection = { MediaStore.Images.Media._ID };
	int startPosition;
	
	private CursorLoader cursorLoader;
	private Cursor cursor;

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
		// Same table as the single image, ordered by DATE_MODIFIED descending with locale
		// collation.
		cursorLoader = new CursorLoader(this,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null,
				null, MediaStore.Images.Media.DATE_MODIFIED + " COLLATE LOCALIZED DESC");
		return cursorLoader;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onLoadFinished(Loader loader, Object data) {
		gridAdapter.swapCursor((Cursor) data);
		// Jumps to startPosition only on the first delivery, so later reloads do not reset the
		// user's scroll.
		if (!initialPositionSet) {
			gallery.setSelection(startPosition, true);
			initialPositionSet = true;
		}
	}

	@Override
	public void onLoaderReset(Loader loader) {
		// changeCursor closes the old cursor, unlike the swapCursor used when new data arrives.
		gridAdapter.changeCursor(null);
	}

	private boolean initialPositionSet = false;
	static SimpleCursorAdapter gridAdapter = null;
	
	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	/**
	 * Called after {@link #onStop()} when the the current
	 * activity is being re-displayed to the user (the user has navigated back
	 * to it). It will always be followed by {@link #onStart()}
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		// Rebinds the gallery items when the user returns to the activity.
		gridAdapter.notifyDataSetChanged();
	}

	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}	
	
	/**
	 * Static count of queued uploads, incremented here per drop and shown in countText.
	 */
	static int taskCount = 0;//剩余任务总数

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int eventX = (int)event.getX();
		int eventY = (int)event.getY();
	
		if(dragging){
			// Places the 200×200 drag view with its bottom-right corner at the finger. For
			// example, a touch at (500, 600) puts it at x=300, y=400.
			AbsoluteLayout.LayoutParams layoutParams = new AbsoluteLayout.LayoutParams(200, 200, eventX - 200, eventY - 200);
			dragView.setLayoutParams(layoutParams);
		}
		
		// Every finger lift ends the drag and hides the wrapper below, whether or not the drop
		// counted.
		if (event.getAction() == MotionEvent.ACTION_UP) {// 当前图片被拖入imageSwitch
			// A drop counts only strictly between y=120 and y=400; y=120 and y=400 themselves
			// miss.
			if(eventY > 120 && eventY < 400){
				if(dragging){				
					if (dragPositions.get(startPosition) != 1) {
						dragPositions.put(startPosition, 1);					
						taskCount++;
						countText.setText("剩余"+taskCount+"个任务");
						progressBar.setVisibility(View.VISIBLE);
						countText.setVisibility(View.VISIBLE);

						// Reads the DATA column, the file path, for the single image shown.
						cursor = resolver.query(imageUri, 
				                new String[] {MediaStore.Images.Media.DATA}, 
				                null, 
				                null, 
				                null);						
						
						if (cursor != null) {
		                    this.startManagingCursor(cursor);
		                }		
		
						// Throws IllegalArgumentException if the provider returns no DATA column.
						int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);//获取图片路径
						cursor.moveToFirst();				
						String path = cursor.getString(column_index);			
						
						if (cursor != null) {
			                // Once unmanaged, the cursor can be closed here without the activity
			                // requerying it on restart.
			                this.stopManagingCursor(cursor);			              
			                // Queried directly, not with managedQuery, so once unmanaged it is closed
			                // here; a closed cursor still managed would be requeried on restart.
			                cursor.close();
			            }		
					
						// The pool has one thread, so uploads run one at a time in the order they
						// are dropped.
						executor.submit(new UploadRunnable(this, path));
										
						gridAdapter.notifyDataSetChanged();
					}			
				}
			}
			
			dragging = false;
			dragWrapper.setVisibility(View.GONE);
		}
		
		// Passes the event on to the default handling after drag processing.
		return super.onTouchEvent(event);
	}

	/**
	 * 触摸相片框时开始拖动，onTouchEvent 只在拖动中移动或放下图片
	 */
	static void updateDragState(PicSelectSentor activity) {
		// onTouchEvent only moves or drops the image while this flag is set, and clears it on the
		// next ACTION_UP.
		activity.dragging = true;
	}

	/**
	 * A single worker thread that queues uploads for the life of this activity instance.
	 */
	ExecutorService executor = Executors.newFixedThreadPool(1);
	public Handler handler = new UploadResultHandler(this);
	boolean dragging = false;
	
}
