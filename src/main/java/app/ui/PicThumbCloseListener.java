/*
 * Closes the thumbnail screen; the transition call comes after finish so the slide pair applies to
 * this exit.
 */
package app.ui;

import android.view.View;

// 图片缩略图页面的关闭监听器
final class PicThumbCloseListener implements View.OnClickListener {
  final PicThumbView thumbView;

  PicThumbCloseListener(PicThumbView thumbView) {
    this.thumbView = thumbView;
  }

  @Override
  public final void onClick(View view) {
    thumbView.finish();
    thumbView.overridePendingTransition(R.anim.feather_slide_in_left, R.anim.feather_slide_out_right);
  }
}
