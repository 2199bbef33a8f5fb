/*
 * Callback that receives a Bitmap once it is ready.
 */
package com.mivator.external;

import android.graphics.Bitmap;

public interface BitmapCallback {
    void onBitmapReady(Bitmap bitmap);
}
