/*
 * Feeds PicThumbView with one thumbnail row per entry of its pictureFiles list. Each image is
 * loaded through ImageLoader into a recycled row. The row's holder is stored both in the view's
 * tag and in the screen's callback field.
 */
package app.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.mivator.model.ImageMessage;
import com.mivator.tools.ImageLoader;

final class PicThumbAdapter extends BaseAdapter {
  // 图片缩略图列表适配器，通过ImageLoader加载图片到ViewHolder
  final PicThumbView thumbView;
  private LayoutInflater inflater;
  private ImageLoader imageLoader;

  public PicThumbAdapter(PicThumbView thumbView) {
    super();
    this.thumbView = thumbView;
    inflater = LayoutInflater.from(thumbView.getApplicationContext());
    imageLoader = ImageLoader.getInstance();
  }

  @Override
  public final int getCount() {
    return thumbView.pictureFiles.size();
  }

  /**
   * Items and ids are not exposed here; the click handler indexes pictureFiles by position
   * instead.
   */
  @Override
  public final Object getItem(int position) {
    return null;
  }

  @Override
  public final long getItemId(int position) {
    return 0L;
  }

  @Override
  public final View getView(int position, View view, ViewGroup parent) {
    // thumbView.callback is shared screen state, and after each call it points at the holder of
    // the row just bound.
    thumbView.callback = null;
    // A fresh row gets a new holder saved as its tag, while a recycled row gets its holder back
    // from that tag.
    if (view == null) {
      view = inflater.inflate(R.layout.image_sigle_item, null, false);
      thumbView.callback = new ThumbViewHolder(thumbView);
      thumbView.callback.imageView = (ImageView) view.findViewById(R.id.imagesView_item);
      view.setTag(thumbView.callback);
    } else {
      thumbView.callback = (ThumbViewHolder) view.getTag();
    }
    thumbView.callback.imageView.setAnimation(AnimationUtils.loadAnimation(thumbView, R.anim.apper));
    // The image source is the entry's androidu field, and the animation and layout params are
    // reapplied on every bind, recycled or not.
    ImageLoader.displayImage(thumbView, thumbView.callback.imageView, ((ImageMessage) thumbView.pictureFiles.get(position)).androidu, R.drawable.defaultimg, "", false, 1);
    thumbView.callback.imageView.setLayoutParams(thumbView.itemParams);
    return view;
  }
}
