/*
 * Holds the settings for one queued image load: key, target view, activity, folder, rounding,
 * radius, and whether the view's tag is rechecked (true by default).
 */
package com.mivator.tools;

import android.widget.ImageView;

import app.ui.BaseActivity;

public final class ImageLoadTask
{
	public String cacheKey;
	public ImageView imageView;
	public boolean loading;
	public BaseActivity activity;
	public String folderName;
	public boolean rounded;
	public int radius;
	public boolean checkTag = true;

	public ImageLoadTask(BaseActivity activity)
	{
		this.activity = activity;
	}
}
