/*
 * Dialog button listener that, like the retry listener, restarts the app through
 * Splash_Activity.restartApp with the application context; whichButton is ignored.
 */
package app.ui;

import android.content.DialogInterface;

final class SplashNetworkSettingsListener implements
    android.content.DialogInterface.OnClickListener {
  // 点击后调用Splash_Activity.restartApp
  final Splash_Activity splash;

  SplashNetworkSettingsListener(Splash_Activity splash) {
    this.splash = splash;
  }

  @Override
  public final void onClick(DialogInterface dialog, int whichButton) {
    Splash_Activity.restartApp(splash.getApplicationContext());
  }
}
