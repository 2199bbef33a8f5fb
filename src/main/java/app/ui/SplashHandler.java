/*
 * Decides where the splash screen goes once a message arrives: straight to Viewmsg when
 * BitmapTools reports ready, otherwise on through continueStartup.
 */
package app.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

import com.mivator.tools.BitmapTools;

final class SplashHandler extends Handler {
  // 延迟跳转Handler，根据BitmapTools.isReady()决定进入消息列表还是继续启动流程
  WeakReference<Splash_Activity> activityRef;

  SplashHandler(Splash_Activity activity) {
    this.activityRef = new WeakReference<Splash_Activity>(activity);
  }

  @Override
  public final void handleMessage(Message msg) {
    // A weak reference lets the splash activity be collected; if it already was, the message is
    // dropped.
    Splash_Activity splash = activityRef.get();
    super.handleMessage(msg);
    if (splash == null) {
      return;
    }
    if (BitmapTools.isReady()) {
      Intent intent = new Intent(splash.getApplicationContext(), Viewmsg.class);
      splash.startActivity(intent);
      splash.finish();
    } else {
      splash.continueStartup();
    }
  }
}
