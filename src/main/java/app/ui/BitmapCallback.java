/*
 * Receives a bitmap once its loading has finished.
 */
package app.ui;

import android.graphics.Bitmap;

public interface BitmapCallback {
    void onBitmapLoaded(Bitmap bitmap);
}
