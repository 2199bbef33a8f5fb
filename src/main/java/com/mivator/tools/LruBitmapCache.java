/*
 * An access-ordered map that drops its least recently used entry once it holds more than 10
 * bitmaps. On API 14 and later the dropped bitmap is kept as a weak reference in
 * BitmapCache.weakBitmaps. On older versions it is removed from BitmapCache.roundedBitmaps and
 * recycled under that map's lock.
 */
package com.mivator.tools;

import android.graphics.Bitmap;
import android.os.Build;

import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;
import java.util.Map;

final class LruBitmapCache extends LinkedHashMap<String, Bitmap>
{
	LruBitmapCache()
	{
		super(5, 0.75F, true);
	}

	@Override
	protected final boolean removeEldestEntry(Map.Entry<String, Bitmap> eldest)
    {
      if (size() > 10)
      {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
        {
          BitmapCache.weakBitmaps.put(eldest.getKey(), new WeakReference<Bitmap>(eldest.getValue()));
          Logger.debug("devuser", "start cache!!!!!!");
        }
        else
        {
          synchronized (BitmapCache.roundedBitmaps)
          {
            BitmapCache.recycledBitmap = eldest.getValue();
            BitmapCache.roundedBitmaps.remove(eldest.getKey());
            if (BitmapCache.recycledBitmap != null)
              BitmapCache.recycledBitmap.recycle();
            BitmapCache.recycledBitmap = null;
          }
        }
        return true;
      }
      return false;
    }
}
