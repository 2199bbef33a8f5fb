package app.ui;

import android.database.CursorIndexOutOfBoundsException;
import android.os.Message;

import com.mivator.tools.DeviceUtils;

import java.util.HashMap;

/**
 * Puts the icon of one chooser row in place: the thumbnail path of a picture the media store
 * knows, else the icon of the file's type. Runs on the thread pool; the list is redrawn through
 * uiHandler.
 */
final class IconLoadTask implements Runnable {
	final BaseActivity activity;
	private final HashMap item;

	IconLoadTask(BaseActivity activity, HashMap item) {
		this.activity = activity;
		this.item = item;
	}

	@Override
	public final void run() {
		// The key is "Filepath" with a capital F.
		String path = (String) item.get("Filepath");
		String thumbnailPath = null;
		try {
			thumbnailPath = BaseActivity.findThumbnailPath(activity, path);
		} catch (CursorIndexOutOfBoundsException e) {
			// the file is not in the media store
		}
		if (thumbnailPath != null) {
			// item is written on a pool thread. The redraw message below makes the list read it on
			// the UI thread.
			item.put("fileicon", thumbnailPath);
		} else {
			item.put("fileicon", DeviceUtils.getFileIcon(path));
		}
		// arg1 1 makes NotifyHandler redraw the list
		Message msg = activity.uiHandler.obtainMessage();
		msg.arg1 = 1;
		activity.uiHandler.sendMessage(msg);
	}
}
