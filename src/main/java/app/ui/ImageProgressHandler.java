/*
 * Shows image download progress: each message's arg1 is written to the shared placeholder text as
 * a percentage, so 42 becomes "42%".
 */
package app.ui;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

final class ImageProgressHandler extends Handler
{
	WeakReference<DisplayImage> imageRef;
    
	public final void handleMessage(Message message)
    {
        super.handleMessage(message);
        DisplayImage.defaultImageView.setText(new StringBuilder(String.valueOf(message.arg1)).append("%").toString());
    }
    
    ImageProgressHandler(DisplayImage activity)
    {
        imageRef = new WeakReference<DisplayImage>(activity);
    }
}
