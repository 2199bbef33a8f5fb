package com.mivator.external;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Sets a bitmap on the UI thread, unless the view shows another item by then.
 */
final class ImageSetter implements Runnable {
    final ThumbLoader loader;
    private final ImageView   imageView;
    private final Bitmap bitmap;
    
    ImageSetter(ThumbLoader loader, ImageView imageView, Bitmap bitmap) {
        this.loader = loader;
        this.imageView = imageView;
        this.bitmap = bitmap;
    }
    
    @Override
    public final void run() {
        if (imageView.getTag() == loader.item) {
            imageView.setImageBitmap(bitmap);
        }
    }
}
