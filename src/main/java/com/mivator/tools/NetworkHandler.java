/*
 * Handles one ImageLoadTask per message on the network thread and downloads it only while its
 * screen exists. Otherwise it clears downloading and the pending key, so polling can move to the
 * next task.
 */
package com.mivator.tools;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class NetworkHandler extends Handler {
	final ImageCacheManager owner;
	public NetworkHandler(ImageCacheManager owner,Looper looper) {
		super(looper);
		this.owner=owner;
	}
	 @Override
     public final void handleMessage(Message msg) {
    	 final ImageLoadTask task=(ImageLoadTask)msg.obj;
    	 /**
    	  * 界面不存在时不再下载
    	  */
    	 if(task.activity!=null){
    		 owner.loadFromNetwork(task);
    	 }else{
    		 owner.downloading=false;
             BitmapCache.pendingKeys.remove(task.cacheKey);
    	 }
    	 
     }
}
