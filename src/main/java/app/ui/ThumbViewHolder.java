/*
 * Row holder that caches one thumbnail ImageView for PicThumbAdapter's view recycling.
 */
package app.ui;

import android.widget.ImageView;

final class ThumbViewHolder {
  ImageView imageView;
  final PicThumbView thumbView;

  ThumbViewHolder(PicThumbView thumbView) {
    this.thumbView = thumbView;
  }
}
