/*
 * Applies finished loads on the thread whose looper it is bound to. For network results it first
 * clears downloading. Then, if the map chosen by the task's rounded flag holds the key and the
 * screen still exists, it sets the bitmap when the view's tag still equals cacheKey, rounding it
 * first if asked.
 */
package com.mivator.tools;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import java.util.HashMap;

import app.ui.BaseActivity;

final class ImageUiHandler extends Handler {
	final ImageCacheManager owner;

	ImageUiHandler(ImageCacheManager owner) {
		this.owner=owner;
	}
	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		if(msg.what==1){
			// This runs before the null check, so every network result frees the download slot and
			// the file thread can start the next waiting task.
			owner.downloading=false;
		}
		if(msg.obj==null)return;
		final ImageLoadTask task = (ImageLoadTask) msg.obj;
		HashMap<String, Bitmap> map = new HashMap<String, Bitmap>();
		// The map follows the rounded flag, as ImageLoader.displayImage chose it.
		switch (task.rounded ? 0 : 1) {
		case 0:
			map = BitmapCache.roundedBitmaps;
			break;
		case 1:
			map = BitmapCache.plainBitmaps;
			break;
		default:
			break;
		}
		if (map.containsKey(task.cacheKey)) {
			BaseActivity activity = task.activity;
			if (activity != null) {
				/**
				 * 判断是否需要检查控件的tag
				 */
				if (task.checkTag) {
					/* 获取控件的tag值，和当前的cacheKey进行判断 */
					String cacheKey = (String) task.imageView.getTag();
					if (cacheKey != null
							&& cacheKey.equals(task.cacheKey)) {
						Bitmap bitmap = map.get(cacheKey);
						if (task.rounded) {
							task.imageView = BitmapTools.toRounded(
									task.imageView, bitmap);
						}
						task.imageView.setImageBitmap(bitmap);
					} else {
						// A reused view whose tag now names another key keeps its image; only the
						// activity is notified.
						activity.onLoadStart();
					}
				} else {
					activity.onLoadStart();
				}
			}
		}
	}
}
