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
  public static void displayImage(BaseActivity btask, ImageView mImageView, String url, int defaultResId, String storePath, boolean rounded, int radius)
  {
    new HashMap<String, Bitmap>();
    HashMap<String, Bitmap> bitmaps;
    if (rounded)
      bitmaps = BitmapCache.roundedBitmaps;
    else
      bitmaps = BitmapCache.plainBitmaps;
    // Rounded and plain images use different maps, so the same URL can be cached twice, once in
    // each form.
    synchronized (bitmaps)
    {
      String mFilePath = storePath.replaceAll("/", "");
      // URLs without "http" get the default image, and the URL is marked in skippedKeys so it is
      // never queued.
      if ((url == null) || (!url.contains("http")))
      {
        mImageView.setImageResource(defaultResId);
        synchronized (BitmapCache.skippedKeys) {
          BitmapCache.skippedKeys.put(url, true);
        }        
      }   
      else
      {
        // The prefix keeps these keys apart from other entries in the shared maps.
        String mImagePath = "@@@" + url;
        // The tag lets a finished load check that the view still wants this key; it is set even
        // when the key is cached or already pending, so an earlier load for a recycled view no
        // longer matches.
        mImageView.setTag(mImagePath);

        if ((!bitmaps.containsKey(mImagePath)) || (bitmaps.get(mImagePath) == null))
        {
          mImageView.setImageResource(defaultResId);
          synchronized (BitmapCache.pendingKeys)
          {
            // A key marked in either map is skipped, so repeat calls while a load is pending queue
            // nothing new.
            if ((!BitmapCache.skippedKeys.containsKey(mImagePath)) && (!BitmapCache.pendingKeys.containsKey(mImagePath)))
            {              
              BitmapCache.pendingKeys.put(mImagePath, true);
              ImageLoadTask task = new ImageLoadTask(btask);              
              task.imageView = mImageView;
              task.cacheKey = mImagePath;
              task.activity = btask;
              task.loading = false;
              task.folderName = mFilePath;
              task.rounded = rounded;
              task.radius = radius;	                    
              if (mImagePath.contains("ShopCarStockoutActivity"))
                task.checkTag = false;
              ImageCacheManager.enqueue(task);
            }
          }
        }
        else
        {
          Bitmap bitmap = bitmaps.get(mImagePath);
          ImageView target;
          if (rounded)
            target = BitmapTools.prepareRoundedView(mImageView, bitmap);
          else
            target = mImageView;

          target.setImageBitmap(bitmap);
        }
      }
    }     
  }
}
