/*
 * Produces a small thumbnail for an image file. queryThumbnail finds the file's MediaStore id by a
 * case-insensitive path match and asks MediaStore for a thumbnail. loadThumbnail tries that first,
 * then starts a media scan and tries again. As a last step it decodes the file itself, scales and
 * centre-crops it to 90x90, and writes that JPEG over the original file.
 */
package com.mivator.tools;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.provider.MediaStore;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class ImageUtils
{
  /**
   * A sampleSize of 0 or less is treated as 1. A size of 1 asks for MINI_KIND and anything larger
   * asks for MICRO_KIND, with the size placed in the decode options. Returns null when no row
   * matches, the id is not positive, or the thumbnail call throws.
   */
  public static Bitmap queryThumbnail(Activity activity, String path, int sampleSize)
  {
    // thumbnail kind: MINI_KIND for an unsampled request, MICRO_KIND for a sampled one
    int kind;
    if (sampleSize <= 0)
    {
      kind = MediaStore.Images.Thumbnails.MINI_KIND;
      sampleSize = 1;
    }
    else
      kind = (1 == sampleSize) ? MediaStore.Images.Thumbnails.MINI_KIND : MediaStore.Images.Thumbnails.MICRO_KIND;

    ContentResolver resolver = activity.getContentResolver();
    // Both sides are lowercased, so "/SD/Pic.JPG" finds a row stored as "/sd/pic.jpg"; only the
    // first row returned is used.
    Cursor cursor = activity.managedQuery(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { "_id" }, "LOWER(_data)=?", new String[] { path.toLowerCase() }, "bucket_display_name");
    
    if (cursor != null && cursor.moveToNext())
    {
      long imageId = cursor.getLong(0);
      if (imageId > 0L)
      {
        try
        {
          BitmapFactory.Options options = new BitmapFactory.Options();
          options.inSampleSize = sampleSize;
          return MediaStore.Images.Thumbnails.getThumbnail(resolver, imageId, kind, options);
        }
        catch (Exception e)
        {
        }
      }
      return null;
    }
    return null;
  }

  public static Bitmap loadThumbnail(String path, Activity activity, int sampleSize)
  {
    
    if (sampleSize <= 0)
      sampleSize = 1;
    Bitmap thumbnail = queryThumbnail(activity, path, sampleSize);
    if (thumbnail == null)	    
    {
      // The scan starts asynchronously, so the immediate retry may still find no row and fall
      // through to decoding the file directly.
      new MediaScanHelper(activity, path);
      thumbnail = queryThumbnail(activity, path, sampleSize);

      if (thumbnail == null)
      {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        options.inDither = false;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        options.inJustDecodeBounds = false;
        Bitmap source = BitmapFactory.decodeFile(path, options);
        if (source == null)
          thumbnail = null;
        else {
          int thumbSize = 90;
          float scale;
          if (source.getWidth() < source.getHeight())
            scale = (float) thumbSize / source.getWidth();
          else
            scale = (float) thumbSize / source.getHeight();
          Matrix matrix = new Matrix();
          matrix.setScale(scale, scale);
          float width = source.getWidth();
          float height = source.getHeight();
          float fitScale;
          // scale the shorter side to thumbSize unless it is already close enough
          if (width / height > 1f)
          {					      
            // For example, a 180x120 image gives 90/120 = 0.75 and becomes 135x90, while a 100x95
            // image gives about 0.95 and is left unscaled. Square images take the width branch.
            fitScale = thumbSize / height;
            if ((fitScale < 0.9F) || (fitScale > 1f))
              matrix.setScale(fitScale, fitScale);
            else
              matrix = null;
          }
          else
          {
            fitScale = thumbSize / width;
            if ((fitScale < 0.9F) || (fitScale > 1f))
              matrix.setScale(fitScale, fitScale);
            else
              matrix = null;
          }              

          Bitmap scaled;
          if (matrix != null)
            scaled = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);		         
          else	        
            scaled = source;
          // createBitmap can return its source unchanged, so the source is recycled only when a
          // new bitmap was made.
          if (scaled != source)
            source.recycle();
          // crop a centred thumbSize x thumbSize square
          int extraWidth = Math.max(0, scaled.getWidth() - thumbSize);
          int extraHeight = Math.max(0, scaled.getHeight() - thumbSize);
          // Offsets are half the excess on each axis, so a 135x90 bitmap is cropped from x 22, y
          // 0.
          Bitmap cropped = Bitmap.createBitmap(scaled, extraWidth / 2, extraHeight / 2, thumbSize, thumbSize);
          if (cropped != scaled)
            scaled.recycle();
          thumbnail = cropped;
          // The thumbnail is saved as a JPEG at quality 85 over the file at path, and that file is
          // then rescanned.
          File file = new File(path);
          try
          {
            BufferedOutputStream outputStream = new BufferedOutputStream(new FileOutputStream(file));
            try
            {
              thumbnail.compress(Bitmap.CompressFormat.JPEG, 85, outputStream);
            }
            finally
            {
              outputStream.close();
            }
            // Only the system may send the media-mounted broadcast; the rewritten file is scanned
            // instead.
            new MediaScanHelper(activity, path);
          }
          catch (IOException e)
          {
          }
        }
      }
    }
    // An IOException while saving still returns the cropped thumbnail.
    return thumbnail;
  }
}
