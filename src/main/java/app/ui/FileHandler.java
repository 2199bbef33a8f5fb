package app.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.mivator.tools.DeviceUtils;

import java.lang.ref.WeakReference;

/**
 * Reports upload state through Viewmsg's static views. -1 shows the error, 0 shows the progress
 * bar, and 1 shows success.
 */
final class FileHandler extends Handler { WeakReference<Viewmsg> viewRef;
  FileHandler(Viewmsg messageActivity) {
    super();
    this.viewRef = new WeakReference<Viewmsg>(messageActivity);
  }
  
  @Override
  public final void handleMessage(Message msg) {
    super.handleMessage(msg);
    switch (msg.what) {
      case -1:
        Viewmsg.uploadButton.setVisibility(View.VISIBLE);
        Viewmsg.uploadBar.setVisibility(View.GONE);
        // A message from the upload is preferred over the fixed text.
        if(Viewmsg.uploadMessage != null) {
          DeviceUtils.showError(Viewmsg.uploadMessage, Viewmsg.instance);
        } else {
          DeviceUtils.showError("上传失败,请重试!", Viewmsg.instance);
        }
        break;
      case 0:
        Viewmsg.uploadButton.setVisibility(View.GONE);
        Viewmsg.uploadBar.setVisibility(View.VISIBLE);
        break;
      case 1:
        Viewmsg.uploadButton.setVisibility(View.VISIBLE);
        Viewmsg.uploadBar.setVisibility(View.GONE);
        DeviceUtils.showToast("上传成功!", Viewmsg.instance);
        break;
    } 
  }
}
