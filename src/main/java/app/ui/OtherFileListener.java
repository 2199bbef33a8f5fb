/*
 * Handles the send menu by item id. Each id opens a picker screen, a capture intent or a helper on
 * Viewmsg. Ids 4, 5, 6, 7 and 8 start for results with request codes 3, 4, 1337, 6 and 7, so
 * onActivityResult must match those codes. Unknown ids do nothing.
 */
package app.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

import com.mivator.menu.ListItem;
import com.mivator.menu.MenuSelectionListener;

final class OtherFileListener implements MenuSelectionListener {
	final Viewmsg activity;
	OtherFileListener(Viewmsg activity){
		this.activity=activity;
	}
	@Override
	public final void onItemSelected(ListItem item, int index, int itemId) {
		if (itemId == 1) {
			Intent pics = new Intent(
					activity.getApplicationContext(), PicSelector.class);
			activity.startActivity(pics);
		} else if (itemId == 2) {
			// File algorithm
			activity.searchFiles("apk");
		} else if (itemId == 3) {
			// File algorithm
			if (activity.chooserShown) {
				// While a chooser is already shown, a second tap is ignored, so only one chooser
				// opens at a time.
				return;
			}
			// chooseFolderMode is cleared before the chooser opens, so it is shown for picking
			// files rather than folders.
			activity.chooseFolderMode = false;
			activity.showFileChooser();
		} else if (itemId == 4) {
			// Record algorithm
			try {
				// startActivityForResult throws if no app handles this action. The exception is
				// swallowed, so the tap then does nothing.
				Intent intent = new Intent(
						"android.provider.MediaStore.RECORD_SOUND");
				activity.startActivityForResult(intent, 3);
			} catch (Exception e) {

			}
		} else if (itemId == 5) {
			// Shoot algorithm
			Intent intent = new Intent(
					"android.media.action.VIDEO_CAPTURE");
			// Quality 0 asks the capture app for low-quality video.
			intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
			activity.startActivityForResult(intent, 4);
		} else if (itemId == 6) {
			// Camera algorithm
			Intent intent = new Intent(
					"android.media.action.IMAGE_CAPTURE");
			long dateTaken = System.currentTimeMillis();
			File dir = new File(Environment
					.getExternalStorageDirectory() + "/mivator/camera");
			if (!dir.exists())
				dir.mkdirs();
			// The name is the current time in milliseconds plus .jpg. It is set on the activity
			// before the intent starts, and EXTRA_OUTPUT tells the camera to write that file in
			// the camera folder on external storage.
			activity.cameraFileName = dateTaken
					+ ".jpg";
			intent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new File(dir, activity.cameraFileName)));
			activity.startActivityForResult(intent, 1337);
		} else if (itemId == 7) {
			// Text algorithm
			Intent txt = new Intent(
					Viewmsg.applicationContext,
					TextEditor.class);
			activity.startActivityForResult(txt, 6);
		} else if (itemId == 8) {
			// Gallery algorithm
			Intent intent = new Intent()
					.setType("image/*")
					.setAction(Intent.ACTION_GET_CONTENT);

			activity.startActivityForResult(intent, 7);
		} else if (itemId == 9) {
			Viewmsg.openBluetoothList(activity);

		}
	}
	
}
