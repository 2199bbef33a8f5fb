/*
 * Access-ordered map holding at most 20 bitmaps after each put. Each least-recently-used entry it
 * evicts goes into BitmapCache.weakBitmaps as a weak reference.
 */
package com.mivator.tools;

import android.graphics.Bitmap;

import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;
import java.util.Map;

final class LruBitmapMap extends LinkedHashMap<String, Bitmap> {

    LruBitmapMap() {
        super(10, 0.75f, true);
    }

    @Override
    protected final boolean removeEldestEntry(
            Map.Entry<String, Bitmap> bitmapEntry) {
        // Putting a 21st key evicts the entry least recently read or written.
        if (size() > 20) {
            BitmapCache.weakBitmaps.put(bitmapEntry.getKey(),
                    new WeakReference<Bitmap>(bitmapEntry.getValue()));
            return true;
        }
        return false;
    }
}
