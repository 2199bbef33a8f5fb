package com.mivator.bluetooth;

import android.view.MotionEvent;
import android.view.View;

/**
 * Swiping the previewed picture upwards (more than swipeThreshold, and more up than sideways)
 * queues it for sending to the other phone.
 */
final class PreviewTouchListener implements View.OnTouchListener {

	private final BlueMainActivity activity;

	PreviewTouchListener(BlueMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			activity.touchStartX = event.getX();
			activity.touchStartY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
			float dx = event.getX() - activity.touchStartX;
			// Screen y grows downwards, so dy is positive upwards: 150 up and 80 sideways queues
			// with a threshold of 100.
			float dy = activity.touchStartY - event.getY();
			if (dy > activity.swipeThreshold && dy > Math.abs(dx)) {
				activity.addToSendQueue(activity.previewIndex);
			}
			break;
		}
		// Consuming DOWN is what brings the UP.
		return true;
	}
}
