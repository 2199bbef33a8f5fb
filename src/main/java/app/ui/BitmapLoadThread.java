/*
 * Loads one bitmap at the given size off the UI thread. It caches the bitmap in the activity's
 * bitmapCache under its path as a SoftReference, then sends it to the handler as the obj of a
 * message whose what is 0.
 */
package app.ui;

import android.graphics.Bitmap;
import android.os.Handler;

import java.lang.ref.SoftReference;

final class BitmapLoadThread extends Thread {
    final PicSelector activity;
    private final String path;
    private final int size;
    private final Handler handler;

    BitmapLoadThread(PicSelector activity, String path, int size, Handler handler) {
        this.activity = activity;
        this.path = path;
        this.size = size;
        this.handler = handler;
    }

    @Override
    public final void run() {
        Bitmap bitmap = activity.loadBitmap(path, size);
        activity.bitmapCache.put(path, new SoftReference<Bitmap>(bitmap));
        handler.sendMessage(handler.obtainMessage(0, bitmap));
    }
}
