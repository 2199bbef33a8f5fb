package com.mivator.bluetooth;

import android.view.View;
import android.widget.AdapterView;

/**
 * A tapped folder opens as the grid of its pictures.
 */
final class FolderItemClickListener implements AdapterView.OnItemClickListener {

	private final BlueMainActivity activity;

	FolderItemClickListener(BlueMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes folderList, so it must be the list this adapter shows.
		activity.currentFolder = activity.folderList.get(position).folderPath;
		activity.switchViewMode(9, activity.currentFolder);
	}
}
