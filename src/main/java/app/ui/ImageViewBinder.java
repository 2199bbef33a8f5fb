/*
 * Binds a picker grid cell. For cursor column 0, it reads the image path, sets the apper animation
 * and hands the ImageView to PicSelector.loadImage. Returning false for other columns leaves them
 * to the default binding.
 */
package app.ui;

import android.database.Cursor;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

final class ImageViewBinder implements SimpleCursorAdapter.ViewBinder {
    final PicSelector activity;
    private String path;

    private ImageViewBinder(PicSelector activity) {
        this.activity = activity;
        this.path = null;
    }

    @Override
    public final boolean setViewValue(View view, Cursor cursor, int columnIndex) {
        if (columnIndex == 0) {
            path = cursor.getString(columnIndex);
            view.setAnimation(AnimationUtils.loadAnimation(activity, R.anim.apper));
            activity.loadImage((ImageView) view, path, columnIndex);
            return true;
        }
        return false;
    }

    ImageViewBinder(PicSelector activity, byte unused) {
        this(activity);
    }
}
