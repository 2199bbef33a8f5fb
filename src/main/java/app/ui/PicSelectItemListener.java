/*
 * Opens PicSelectSentor for the tapped list item, passing its id and position, then closes the
 * selector with a slide animation.
 */
package app.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

// 照片选择列表点击监听器，跳转到PicSelectSentor并关闭当前页
final class PicSelectItemListener implements AdapterView.OnItemClickListener {
  final PicSelector selector;

  private PicSelectItemListener(PicSelector selector) {
    this.selector = selector;
  }

  /**
   * The byte argument is unused; it only selects this constructor, which forwards to the private
   * one.
   */
  PicSelectItemListener(PicSelector selector, byte marker) {
    this(selector);
  }

  @Override
  public final void onItemClick(AdapterView<?> adapterView, View view, int position, long itemId) {
    Intent intent = new Intent().setClass(selector.getBaseContext(), PicSelectSentor.class);
    // The id travels as a string and the position as an int.
    intent.putExtra("id", Long.toString(itemId));
    intent.putExtra("position", position);
    selector.startActivity(intent);
    selector.finish();
    selector.overridePendingTransition(R.anim.feather_slide_in_left, R.anim.feather_slide_out_right);
  }
}
