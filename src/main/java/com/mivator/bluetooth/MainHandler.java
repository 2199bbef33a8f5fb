package com.mivator.bluetooth;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.mivator.tools.DeviceUtils;

/**
 * BlueMainActivity's UI updates, sent from the scan, send and receive threads. The codes are the
 * activity's MSG_* constants.
 */
final class MainHandler extends Handler {

	private final BlueMainActivity activity;

	MainHandler(BlueMainActivity activity) {
		// Bound to the main looper, so every case runs on the UI thread whatever thread sent the
		// message.
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case BlueMainActivity.MSG_PROGRESS: // percent of the picture being received
			activity.progressDialog.setMessage("正在接收图片 " + msg.arg1 + "%");
			// Progress arrives many times; only the first message shows the dialog.
			if (!activity.progressDialog.isShowing()) {
				activity.progressDialog.show();
			}
			break;
		case BlueMainActivity.MSG_FINISHED: // folder scan done
			// The scan may end after the screen has closed.
			if (activity.folderList == null) {
				break;
			}
			activity.pictureFileAdapter = new PictureFileAdapter(activity,
					activity.folderList);
			activity.fileListView.setAdapter(activity.pictureFileAdapter);
			break;
		case 11: // a send has ended: show its state in the strip
			if (activity.previewAdapter != null) {
				activity.previewAdapter.notifyDataSetChanged();
			}
			break;
		case BlueMainActivity.MSG_NO_PICTURES:
			activity.taskNumLayout.setVisibility(View.GONE);
			break;
		case BlueMainActivity.MSG_COUNT:
			activity.taskNumLayout.setVisibility(View.VISIBLE);
			// arg1 carries the number shown.
			activity.taskNumText.setText(String.valueOf(msg.arg1));
			break;
		case BlueMainActivity.MSG_SEND_FAILED:
			DeviceUtils.showToast("发送失败", activity);
			break;
		}
	}
}
