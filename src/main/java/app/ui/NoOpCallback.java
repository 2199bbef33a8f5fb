/*
 * ResultCallback that ignores the server's JSON reply entirely.
 */
package app.ui;

import com.mivator.core.ResultCallback;

final class NoOpCallback implements ResultCallback {
  // 空操作回调
  NoOpCallback() {
    super();
  }

  @Override
  public final void onResult(String jsonStr) {
  }
}
