/*
 * An access-ordered map that drops its least recently used entry once it holds more than 20
 * bitmaps. On API 14 and later the dropped bitmap is kept as a weak reference in
 * BitmapCache.weakBitmaps. On older versions it is removed from BitmapCache.plainBitmaps and
 * recycled while that map's lock is held.
 */
package com.mivator.tools;

import android.graphics.Bitmap;
import android.os.Build;

import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;
import java.util.Map;

final class LargeLruBitmapCache extends LinkedHashMap<String, Bitmap>
{	
	LargeLruBitmapCache()
	{
		super(10, 0.75F, true);
	}

	@Override
	protected final boolean removeEldestEntry(Map.Entry<String, Bitmap> eldest)
    {
      if (size() > 20)
      {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
        {
          BitmapCache.weakBitmaps.put(eldest.getKey(), new WeakReference<Bitmap>(eldest.getValue()));
          Logger.debug("devuser", "start cache!!!!!!");
        }
        else
        {
          synchronized (BitmapCache.plainBitmaps)
          {
            BitmapCache.recycledBitmap = eldest.getValue();
            BitmapCache.plainBitmaps.remove(eldest.getKey());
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
