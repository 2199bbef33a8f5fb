/*
 * Chooses the icon for one file row and hands the update to `viewer.uiHandler`, so the views are
 * changed on that handler's thread. The icon comes from `DeviceUtils.getFileIcon` on the item's
 * `ext`, or the txt drawable when `ext` is null. Any exception is printed and dropped, leaving the
 * row as it was.
 */
package app.ui;

import android.widget.ImageView;
import android.widget.TextView;

import com.mivator.model.FileMessage;
import com.mivator.tools.DeviceUtils;

final class IconLoader implements Runnable {
    final FilesViewer viewer;
    private final ImageView icon;
    private final TextView label;
    private final FileMessage item;

    IconLoader(FilesViewer viewer, FileMessage item, ImageView icon,
               TextView label) {
        this.viewer = viewer;
        this.item = item;
        this.icon = icon;
        this.label = label;
    }

    @Override
    public final void run() {
        int resId;
        String labelText;

        try {
            String filePath = item.ext;
            labelText = item.title;
            if (filePath != null) {
                resId = DeviceUtils.getFileIcon(filePath);
            } else {
                resId = R.drawable.txt;
            }
            viewer.uiHandler.post(new IconUpdater(this, icon, resId,
                    label, labelText));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
