package com.mivator.bluetooth;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

import app.ui.R;

/**
 * Thumbnails of the pictures of one folder for the grid; a picture MediaStore has no thumbnail
 * of shows pic_old, as the preview does.
 */
final class PictureGridAdapter extends BaseAdapter {

	private final BlueMainActivity activity;
	private final ArrayList<PictureItem> pictures;
	private final int size;

	PictureGridAdapter(BlueMainActivity activity, ArrayList<PictureItem> pictures) {
		this.activity = activity;
		this.pictures = pictures;
		// Cell height: 90 dp in pixels, e.g. 270 at density 3.0; the width fills the column.
		this.size = (int) (90 * activity.getResources().getDisplayMetrics().density);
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
		// Every cell is an ImageView, so a recycled view casts straight back.
		ImageView image = (ImageView) convertView;
		if (image == null) {
			image = new ImageView(activity);
			image.setLayoutParams(new AbsListView.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, size));
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		// The image is set on every call, since a recycled cell still shows its previous picture.
		Bitmap bitmap = activity.loadThumbnail(pictures.get(position).path);
		if (bitmap != null) {
			image.setImageBitmap(bitmap);
		} else {
			image.setImageResource(R.drawable.pic_old);
		}
		return image;
	}
}
