package com.mivator.external;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Sets an icon and caption on the UI thread, unless the cell shows another item by then.
 */
final class IconTextUpdater implements Runnable {
    final ThumbLoader loader;
    private final ImageView   imageView;
    private final int     iconRes;
    private final TextView textView;
    private final String  text;
    
    IconTextUpdater(ThumbLoader loader, ImageView imageView, int iconRes, TextView textView, String text) {
        this.loader = loader;
        this.imageView = imageView;
        this.iconRes = iconRes;
        this.textView = textView;
        this.text = text;
    }
    
    @Override
    public final void run() {
        if (imageView.getTag() == loader.item) {
            imageView.setImageResource(iconRes);
            textView.setText(text);
        }
    }
}
