/*
 * Passes the Bitmap carried in a message's obj field to a BitmapCallback, on the thread whose
 * looper this handler is bound to.
 */
package app.ui;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

final class BitmapHandler extends Handler {
    final PicSelector activity;
    private final BitmapCallback callback;

    BitmapHandler(PicSelector activity, BitmapCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public final void handleMessage(Message msg) {
        callback.onBitmapLoaded((Bitmap) msg.obj);
    }
}
