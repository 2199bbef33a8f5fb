package com.mivator.bluetooth;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import java.util.ArrayList;

import app.ui.R;

/**
 * Thumbnails for a HorizontialListView; the frame shows the send state: green sent, red failed,
 * none not sent.
 */
final class PictureHoriListAdapter extends BaseAdapter {

	private final BlueMainActivity activity;
	private final ArrayList<PictureItem> pictures;
	private final int size;
	private final int frame;

	PictureHoriListAdapter(BlueMainActivity activity, ArrayList<PictureItem> pictures) {
		this.activity = activity;
		this.pictures = pictures;
		float density = activity.getResources().getDisplayMetrics().density;
		// At density 1.5: a 105 px square with a 4 px frame (4.5 truncated).
		this.size = (int) (70 * density);
		this.frame = (int) (3 * density);
	}

	@Override
	public int getCount() {
		return pictures.size();
	}

	@Override
	public Object getItem(int position) {
		return pictures.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView image = (ImageView) convertView;
		if (image == null) {
			image = new ImageView(activity);
			image.setLayoutParams(new Gallery.LayoutParams(size, size));
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// The padding leaves a band of background around the picture, which is the coloured
			// frame.
			image.setPadding(frame, frame, frame, frame);
		}
		PictureItem item = pictures.get(position);
		Bitmap bitmap = activity.loadThumbnail(item.path);
		if (bitmap != null) {
			image.setImageBitmap(bitmap);
		} else {
			image.setImageResource(R.drawable.pic_old);
		}
		// Set on every call, as a recycled view keeps its last colour; any state but 1 or 0 is
		// transparent.
		if (item.sendState == 1) {
			image.setBackgroundColor(Color.rgb(0x2E, 0x9E, 0x44));
		} else if (item.sendState == 0) {
			image.setBackgroundColor(Color.rgb(0xD3, 0x2F, 0x2F));
		} else {
			image.setBackgroundColor(Color.TRANSPARENT);
		}
		return image;
	}
}
