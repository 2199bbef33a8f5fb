/*
 * Dialog button listener that finishes the splash activity, whichever button was pressed, and does
 * nothing to the dialog itself.
 */
package app.ui;

import android.content.DialogInterface;

final class SplashExitListener implements DialogInterface.OnClickListener {
  // 关闭启动页
  final Splash_Activity splash;

  SplashExitListener(Splash_Activity splash) {
    this.splash = splash;
  }

  @Override
  public final void onClick(DialogInterface dialog, int whichButton) {
    splash.finish();
  }
}
