/*
 * Opens SingleMessageView for the tapped thumbnail and hands it the picture's record under the
 * messagebean extra; the position indexes pictureFiles in the same order the adapter draws them.
 */
package app.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.mivator.model.ImageMessage;

// 缩略图item点击监听器，跳转到SingleMessageView
final class PicThumbItemListener implements AdapterView.OnItemClickListener {
  final PicThumbView thumbView;

  PicThumbItemListener(PicThumbView thumbView) {
    this.thumbView = thumbView;
  }

  @Override
  public final void onItemClick(AdapterView<?> parent, View view, int position, long itemId) {
    Intent intent = new Intent(thumbView.getApplicationContext(), SingleMessageView.class);
    intent.putExtra("messagebean", ((ImageMessage) thumbView.pictureFiles.get(position)).record);
    thumbView.startActivity(intent);
  }
}
