/*
 * Handler that holds its images adapter only through a weak reference and ignores every message it
 * receives.
 */
package com.mivator.external;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

class AdapterHandler extends Handler {
    WeakReference<ImagesAdapter> adapterRef;
    
    AdapterHandler(ImagesAdapter adapter) {
        this.adapterRef = new WeakReference<>(adapter);
    }
    
    @Override
    public void handleMessage(Message msg) {
    }
}
