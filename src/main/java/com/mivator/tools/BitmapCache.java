/*
 * Keeps process-wide bitmap caches in static maps keyed by string, alongside key-flag maps, a byte
 * buffer and a timestamp. LruBitmapMap moves each bitmap it evicts into weakBitmaps. clearCaches
 * empties a given cache together with weakBitmaps, both key maps and the timestamp.
 */
package com.mivator.tools;

import android.graphics.Bitmap;
import android.os.Build;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class BitmapCache {
    public static final HashMap<String, Boolean> skippedKeys =
            new HashMap<String, Boolean>();
    public static final HashMap<String, Boolean> pendingKeys =
            new HashMap<String, Boolean>();
    public static final HashMap<String, Bitmap> lruBitmaps =
            new LruBitmapMap();
    public static final ConcurrentHashMap<String, WeakReference<Bitmap>> weakBitmaps =
            new ConcurrentHashMap<String, WeakReference<Bitmap>>();
    public static final HashMap<String, Bitmap> roundedBitmaps =
            new LruBitmapCache();
    public static final HashMap<String, Bitmap> plainBitmaps =
            new LargeLruBitmapCache();
    public static byte[] pendingBytes = null;
    public static long cacheTimestamp = 0L;
    public static Bitmap recycledBitmap = null;

    /**
     * On API 14 and later each bitmap is only wrapped in a weak reference, and the
     * weakBitmaps.clear() below discards those references again. On older versions each non-null
     * bitmap is recycled through the recycledBitmap slot, which ends as null. A garbage collection
     * is requested last.
     */
    public static void clearCaches(HashMap<String, Bitmap> cache) {
        for (Map.Entry<String, Bitmap> entry : cache.entrySet()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                BitmapCache.weakBitmaps.put(entry.getKey(),
                        new WeakReference<Bitmap>(entry.getValue()));
            } else if ((BitmapCache.recycledBitmap = entry.getValue()) != null) {
                BitmapCache.recycledBitmap.recycle();
                BitmapCache.recycledBitmap = null;
            }
        }
        BitmapCache.weakBitmaps.clear();
        cache.clear();
        BitmapCache.pendingKeys.clear();
        BitmapCache.skippedKeys.clear();
        BitmapCache.cacheTimestamp = 0L;
        System.gc();
    }
}
