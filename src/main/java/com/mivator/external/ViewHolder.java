/*
 * Keeps a grid cell's image and text views so that a recycled cell needs no new view lookups.
 */
package com.mivator.external;

import android.widget.ImageView;
import android.widget.TextView;

final class ViewHolder {
    ImageView imageView;
    TextView textView;
    final getFileList activity;
    
    ViewHolder(getFileList activity) {
        this.activity = activity;
    }
}
