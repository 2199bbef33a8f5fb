/*
 * Shows image messages from MessageStore in a two-column grid, built in onResume and only when the
 * store returns at least one message. onLoadStart refreshes the adapter if one exists. onRelease
 * clears the plain bitmap cache. itemParams holds the half-width square size that other classes in
 * the package can read.
 */
package app.ui;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.baidu.mobstat.StatService;
import com.mivator.model.ImageMessage;
import com.mivator.tools.BitmapCache;
import com.mivator.tools.MessageStore;

import java.io.File;
import java.util.ArrayList;

/**
 * 小图预览
 */
public class PicThumbView extends BaseActivity{

	private PicThumbAdapter adapter;
	
	ThumbViewHolder callback;
	ArrayList<ImageMessage> pictureFiles = new ArrayList<ImageMessage>();
	
	RelativeLayout.LayoutParams itemParams = null;

	@Override
	public final void onLoadStart() {
		// The adapter stays null until an onResume finds messages.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public final void onFileChosen(File file) {
		
	}
	
	@Override
	public final void onRelease() {	
		// Empties BitmapCache's plainBitmaps cache when this screen releases its images.
		BitmapCache.clearCaches(BitmapCache.plainBitmaps);	
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.picthumbview);
		
		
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
		findViewById(R.id.back).setOnClickListener(new PicThumbCloseListener(this));	
		// Called only for its effect, before the static read of the image messages.
		MessageStore.getInstance(getApplicationContext());
		pictureFiles = MessageStore.getImageMessages();
 		// With no messages, no adapter is attached and the grid stays as the layout left it.
 		if(pictureFiles != null && pictureFiles.size() >0){
 			adapter = new PicThumbAdapter(this);
  		DisplayMetrics dm = new DisplayMetrics();
  		getWindowManager().getDefaultDisplay().getMetrics(dm);
  		// Half the screen width, for example 540 px on a 1080 px screen, used for both column
  		// width and item size.
  		int size = dm.widthPixels >> 1;
  		
  		GridView grid = (GridView)this.findViewById(R.id.grid);  		
  		grid.setColumnWidth(size);
		grid.setAdapter(adapter);	
		 itemParams = new RelativeLayout.LayoutParams(size,size);
		grid.setOnItemClickListener(new PicThumbItemListener(this));
		}
	}	
}
