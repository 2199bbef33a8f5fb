/*
 * Per-cell holder for an image view, linked to its owning images adapter.
 */
package com.mivator.external;

import android.widget.ImageView;

final class ImageHolder {
    ImageView image;
    final ImagesAdapter owner;
    
    ImageHolder(ImagesAdapter adapter) {
        owner = adapter;
    }
}
