/*
 * Click listener that finishes the Settings activity without setting a result or a transition.
 */
package app.ui;

import android.view.View;

// 设置页的关闭监听器
final class SettingsCloseListener implements View.OnClickListener {
  final Settings settings;

  SettingsCloseListener(Settings settings) {
    this.settings = settings;
  }

  @Override
  public final void onClick(View view) {
    settings.finish();
  }
}
