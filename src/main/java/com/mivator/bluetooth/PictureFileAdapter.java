package com.mivator.bluetooth;

import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

import app.ui.R;

/**
 * The folders that hold pictures: the cover's thumbnail, then the folder's name and path.
 */
final class PictureFileAdapter extends BaseAdapter {

	private final BlueMainActivity activity;
	private final ArrayList<PictureFolder> folders;
	private final int size;

	PictureFileAdapter(BlueMainActivity activity, ArrayList<PictureFolder> folders) {
		this.activity = activity;
		this.folders = folders;
		// 64 dp in pixels, e.g. 128 at density 2.0, giving a padding of 16 (size / 8).
		this.size = (int) (64 * activity.getResources().getDisplayMetrics().density);
	}

	@Override
	public int getCount() {
		return folders.size();
	}

	@Override
	public Object getItem(int position) {
		return folders.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout row = (LinearLayout) convertView;
		// A row is built only when none is recycled; the cover is child 0 and the text child 1, as
		// read below.
		if (row == null) {
			row = new LinearLayout(activity);
			row.setGravity(Gravity.CENTER_VERTICAL);
			int pad = size / 8;
			row.setPadding(pad, pad, pad, pad);
			ImageView cover = new ImageView(activity);
			cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
			row.addView(cover, new LinearLayout.LayoutParams(size, size));
			TextView name = new TextView(activity);
			name.setPadding(pad, 0, 0, 0);
			name.setTextSize(16);
			row.addView(name, new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		// Shows the folder's name, with its full path on a second line.
		PictureFolder folder = folders.get(position);
		ImageView cover = (ImageView) row.getChildAt(0);
		Bitmap bitmap = activity.loadThumbnail(folder.coverPath);
		if (bitmap != null) {
			cover.setImageBitmap(bitmap);
		} else {
			cover.setImageResource(R.drawable.pic_old);
		}
		((TextView) row.getChildAt(1)).setText(new File(folder.folderPath).getName()
				+ "\n" + folder.folderPath);
		return row;
	}
}
