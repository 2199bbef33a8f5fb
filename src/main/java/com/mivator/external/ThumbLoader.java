/*
 * Fills one grid cell off the UI thread. JPEG entries get a thumbnail read from the thumbnail
 * folder and posted as an ImageSetter. Other entries get a type icon and their name through an
 * IconTextUpdater. Both updaters run on the UI thread and check the view's tag first, so a
 * recycled cell is not overwritten with an old item.
 */
package com.mivator.external;

import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivator.model.FileInfo;
import com.mivator.tools.BitmapTools;
import com.mivator.tools.DeviceUtils;
import com.mivator.tools.ImageUtils;

import app.ui.R;

final class ThumbLoader implements Runnable {
    final getFileList activity;
    final FileInfo    item;
    private final ImageView   imageView;
    private final TextView textView;
    
    ThumbLoader(getFileList activity, FileInfo item, ImageView imageView, TextView textView) {
        this.activity = activity;
        this.item = item;
        this.imageView = imageView;
        this.textView = textView;
    }
    
    @Override
    public final void run() {
        int icon;
        Bitmap bmp;
        try {
            String type = item.extension;
            String name = item.name;
            // The match covers the whole lower-cased string, so JPG matches but jpgx does not.
            if (type.toLowerCase().matches("jpg|jpeg|jpeg_small|jpg_small")) {
                bmp = ImageUtils.loadThumbnail(activity.thumbDir + "/" + 
                        BitmapTools.toFileName(item.smallUrl), activity, 0);
                // With no bitmap yet the cell stays as it is; the grid refresh after the download
                // binds the cell again.
                if (bmp != null) {
                    activity.handler.post(new ImageSetter(this, imageView, bmp));
                }
                return;
            }
            if (type != null) {
                icon = DeviceUtils.getFileIcon(type);
            } else {
                icon = R.drawable.txt;
            }
            activity.handler.post(new IconTextUpdater(this, imageView, icon, textView, name));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
