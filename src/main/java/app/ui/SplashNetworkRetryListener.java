/*
 * Dialog button listener that calls Splash_Activity.restartApp with the application context,
 * whichever button triggered it.
 */
package app.ui;

import android.content.DialogInterface;

final class SplashNetworkRetryListener implements DialogInterface.OnClickListener {
  // 点击后调用Splash_Activity.restartApp
  final Splash_Activity splash;

  SplashNetworkRetryListener(Splash_Activity splash) {
    this.splash = splash;
  }

  @Override
  public final void onClick(DialogInterface dialog, int whichButton) {
    Splash_Activity.restartApp(splash.getApplicationContext());
  }
}
