package com.mivator.bluetooth;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.BaseAdapter;
import android.widget.Gallery;

/**
 * The horizontal strip of pictures under the preview and on the receive tab.
 */
public class HorizontialListView extends Gallery {

	public HorizontialListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Only passes the adapter on to Gallery.setAdapter.
	 */
	public void setListAdapter(BaseAdapter adapter) {
		setAdapter(adapter);
	}
}
