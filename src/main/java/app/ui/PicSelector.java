/*
 * Shows every external image in a two-column grid, newest first, fed by a cursor loader over DATA
 * and _ID. ImageViewBinder is given this activity and the grid items go through loadImage.
 * loadImage serves a bitmap from bitmapCache when one is still held. Otherwise it starts a
 * BitmapLoadThread whose BitmapHandler reports to an ImageViewCallback for the same view.
 * loadBitmap gives a decoded file only for position 0 and the app icon for any other position.
 * finishSelection empties the cache.
 */
package app.ui;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.SimpleCursorAdapter;
import android.util.DisplayMetrics;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.baidu.mobstat.StatService;
import com.mivator.tools.BitmapTools;

import java.lang.ref.SoftReference;
import java.util.LinkedHashMap;

/**
 * 图片选择器
 */
public class PicSelector extends FragmentActivity implements LoaderCallbacks{
	
	private SimpleCursorAdapter adapter = null;
	/**
	 * DATA is bound to the item image; _ID is the row id column a CursorAdapter needs.
	 */
	private static final String[] projection = { MediaStore.Images.Media.DATA,MediaStore.Images.Media._ID };
	LinearLayout.LayoutParams itemParams = null;
	private float density = 1.0F;
	/**
	 * Soft references let the garbage collector free bitmaps under memory pressure. An entry can
	 * stay in the map with a cleared referent, so a lookup must check both the key and get().
	 */
	public LinkedHashMap<String, SoftReference<Bitmap>> bitmapCache = new LinkedHashMap<String, SoftReference<Bitmap>>();
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.picselector);
     
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
  		density = dm.density;
  		// Half the screen width per column, for example 540 px on a 1080 px wide screen.
  		int size = dm.widthPixels >> 1;
  		
  		GridView grid = (GridView)findViewById(R.id.grid);  		
  		grid.setColumnWidth(size);
        itemParams = new LinearLayout.LayoutParams(size,size);
        Button btnBack = (Button) findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new BackClickListener(this));
        adapter = new SimpleCursorAdapter(
				this, R.layout.picselector_item, null, projection, new int[] { R.id.imageView },0);
		adapter.setViewBinder(new ImageViewBinder(this, (byte)0));
		grid.setAdapter(adapter);
        getSupportLoaderManager().initLoader(0, null, this);
        grid.setOnItemClickListener(new PicSelectItemListener(this, (byte)0));
        
    }

    /**
     * 从缓存取图显示,缓存中没有时在后台线程中加载
     */
    void loadImage(ImageView view, String imageUrlStr, int position) {
    	ImageViewCallback callback = new ImageViewCallback(this, view);
    	SoftReference<Bitmap> reference;
    	Bitmap bitmap;
    	// A cached key with a collected bitmap falls through to a fresh background load, the same
    	// as a miss.
    	if (bitmapCache.containsKey(imageUrlStr) && (reference = bitmapCache.get(imageUrlStr)).get() != null) {
    		bitmap = reference.get();
    	} else {
    		BitmapHandler loadHandler = new BitmapHandler(this, callback);
    		new BitmapLoadThread(this, imageUrlStr, position, loadHandler).start();
    		// On a miss the view is left unchanged here; the load runs on its own thread.
    		bitmap = null;
    	}
    	if (bitmap != null) {
    		// Sizes the item to the half-width square before showing a cached bitmap.
    		view.setLayoutParams(itemParams);
    		view.setImageBitmap(bitmap);
    	}
    }

    /**
     * 离开选择器时释放缓存的图片
     */
    static void finishSelection(PicSelector activity) {
    	// Clearing drops the references; the bitmaps themselves are freed once nothing else holds
    	// them.
    	activity.bitmapCache.clear();
    }

    protected final Bitmap loadBitmap(String imageUrlStr,int position) {
		// Only position 0 is decoded from the path, scaled by BitmapTools with the screen density;
		// every other position gets R.drawable.icon.
		if(position == 0){
			return BitmapTools.decodeBitmap(imageUrlStr, density);
		}else{
			return BitmapFactory.decodeResource(getResources(), R.drawable.icon);
		}
	}
    
    @Override
	public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
		return new CursorLoader(this,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null,
				null, MediaStore.Images.Media.DATE_MODIFIED + " COLLATE LOCALIZED DESC");
	}
    
    @Override
	public void onLoadFinished(Loader loader, Object data) {
		adapter.swapCursor((Cursor) data);
	}
    
    @Override
	public void onLoaderReset(Loader loader) {
		// Drops the adapter's reference before the loader's cursor goes away.
		adapter.swapCursor(null);
	}
    @Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
	}
    
}
