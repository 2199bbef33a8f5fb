/*
 * Puts a loaded bitmap into one grid ImageView, first applying the activity's itemParams, a
 * LayoutParams object shared by every cell that uses this callback.
 */
package app.ui;

import android.graphics.Bitmap;
import android.widget.ImageView;

final class ImageViewCallback implements BitmapCallback {
    final PicSelector activity;
    private final ImageView imageView;

    ImageViewCallback(PicSelector activity, ImageView imageView) {
        this.activity = activity;
        this.imageView = imageView;
    }

    @Override
    public final void onBitmapLoaded(Bitmap bitmap) {
        imageView.setLayoutParams(activity.itemParams);
        imageView.setImageBitmap(bitmap);
    }
}
