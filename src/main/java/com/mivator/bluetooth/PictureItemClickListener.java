package com.mivator.bluetooth;

import android.view.View;
import android.widget.AdapterView;

/**
 * A tapped picture of the grid opens in the preview; previewIndex keeps its index in pictureList.
 */
final class PictureItemClickListener implements AdapterView.OnItemClickListener {

	private final BlueMainActivity activity;

	PictureItemClickListener(BlueMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position is used for pictureList and the preview strip alike, so the grid must list
		// pictureList in order.
		activity.previewIndex = position;
		activity.switchViewMode(10, activity.pictureList.get(position).path);
		activity.previewHoriList.setSelection(position);
	}
}
