package com.mivator.tools;

import android.graphics.Bitmap;
import android.widget.ImageView;

import java.util.HashMap;

import app.ui.BaseActivity;

public final class ImageLoader
{
  public static ImageLoader instance = null;

  public static ImageLoader getInstance()
  {
    if (instance == null)
      instance = new ImageLoader();
    return instance;
  }

  /**
   * Shows a cached bitmap right away; if none is cached, shows the default image and queues one
   * load per key.
   */
  public static void displayImage(BaseActivity activity, ImageView imageView, String url, int defaultResId, String storePath, boolean rounded, int radius)
  {
    HashMap<String, Bitmap> bitmaps;
    if (rounded)
      bitmaps = BitmapCache.roundedBitmaps;
    else
      bitmaps = BitmapCache.plainBitmaps;
    // Rounded and plain images use different maps, so the same URL can be cached twice, once in
    // each form.
    synchronized (bitmaps)
    {
      String folderName = storePath.replaceAll("/", "");
      // URLs without "http" get the default image, and the URL is marked in skippedKeys so it is
      // never queued.
      if ((url == null) || (!url.contains("http")))
      {
        imageView.setImageResource(defaultResId);
        synchronized (BitmapCache.skippedKeys) {
          BitmapCache.skippedKeys.put(url, true);
        }        
      }   
      else
      {
        // The prefix keeps these keys apart from other entries in the shared maps.
        String cacheKey = "@@@" + url;
        // The tag lets a finished load check that the view still wants this key; it is set even
        // when the key is cached or already pending, so an earlier load for a recycled view no
        // longer matches.
        imageView.setTag(cacheKey);

        if ((!bitmaps.containsKey(cacheKey)) || (bitmaps.get(cacheKey) == null))
        {
          imageView.setImageResource(defaultResId);
          synchronized (BitmapCache.pendingKeys)
          {
            // A key marked in either map is skipped, so repeat calls while a load is pending queue
            // nothing new.
            if ((!BitmapCache.skippedKeys.containsKey(cacheKey)) && (!BitmapCache.pendingKeys.containsKey(cacheKey)))
            {              
              BitmapCache.pendingKeys.put(cacheKey, true);
              ImageLoadTask task = new ImageLoadTask(activity);              
              task.imageView = imageView;
              task.cacheKey = cacheKey;
              task.activity = activity;
              task.loading = false;
              task.folderName = folderName;
              task.rounded = rounded;
              task.radius = radius;	                    
              if (cacheKey.contains("ShopCarStockoutActivity"))
                task.checkTag = false;
              ImageCacheManager.enqueue(task);
            }
          }
        }
        else
        {
          Bitmap bitmap = bitmaps.get(cacheKey);
          ImageView target;
          if (rounded)
            target = BitmapTools.prepareRoundedView(imageView, bitmap);
          else
            target = imageView;

          target.setImageBitmap(bitmap);
        }
      }
    }     
  }
}
