package com.mivator.bluetooth;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.AdapterView;

import app.ui.R;

/**
 * A picture tapped in the strip under the preview becomes the previewed one.
 */
final class PreviewItemClickListener implements AdapterView.OnItemClickListener {

	private final BlueMainActivity activity;

	PreviewItemClickListener(BlueMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// previewIndex follows the tap, so a later upward swipe sends this picture.
		activity.previewIndex = position;
		Bitmap bitmap = activity.loadThumbnail(activity.pictureList.get(position).path);
		// The preview shows the thumbnail, or pic_old when there is none.
		if (bitmap != null) {
			activity.previewImage.setImageBitmap(bitmap);
		} else {
			activity.previewImage.setImageResource(R.drawable.pic_old);
		}
	}
}
