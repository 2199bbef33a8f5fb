/*
 * Polls the shared task queues on the file thread, one task per message, and posts itself again
 * after 1 ms, so it loops until that looper quits. A task whose hashed cache file exists is loaded
 * from disk on this thread. A missing one goes to the network handler when no download is active.
 * When taskQueue is empty, the oldest waiting task starts once downloading is cleared; otherwise
 * only idleCount moves.
 */
package com.mivator.tools;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.File;

final class FileCheckHandler extends Handler {
	final ImageCacheManager owner;

	public FileCheckHandler(ImageCacheManager owner,Looper looper) {
		super(looper);
		this.owner=owner;
	}
	@Override
    public final void handleMessage(Message msg) {
		//在这里进行调度和处理
		try { 
			// Tasks from enqueue take priority; a waiting download is started only on a pass that
			// finds taskQueue empty.
			if (owner.taskQueue.size() > 0) {
				/**
				 * 判断加载队列是否太多
				 */
				ImageCacheManager.trimQueue(owner.taskQueue);
				ImageLoadTask task= null;
				synchronized (owner.taskQueue) {
					task = owner.taskQueue.get(0);
					owner.taskQueue.remove(task);
				}
				boolean cached=new File(owner.cacheDir+task.folderName+"/"+BitmapTools.hashName(task.cacheKey) + ".msg").exists();
				if(cached){
					/**
					 * 证明文件存在
					 */
					if(task!=null){
						if(task.activity!=null){
							owner.loadFromDisk(task);
						}else{
							/**
							 * 队列当中有，但是界面不存在
							 */
							BitmapCache.pendingKeys.remove(task.cacheKey);
						}
					}
				}else{
					/**
					 * 判断是否正在下载
					 */
					if(owner.downloading==false){
						// Only one download is in flight; further misses wait in waitingQueue until
						// the flag is cleared.
						owner.downloading=true;
						Message m=new Message();
						m.obj = task;
						owner.networkHandler.sendMessage(m);
					}else{
						/**
						 * 加入等待队列
						 */
						owner.waitingQueue.add(task);
					}

				}
			}else{
				if(owner.downloading==false&&owner.waitingQueue.size()>0){
					owner.downloading=true;
					ImageLoadTask task;
		            ImageCacheManager.trimQueue(owner.waitingQueue);
		            synchronized(owner.waitingQueue){
		            	task = owner.waitingQueue.get(0);
		            }
					owner.waitingQueue.remove(task);
					Message m=new Message();
					m.obj = task;
					owner.networkHandler.sendMessage(m);
				}else{
					if(owner.idleCount>1000){
						owner.idleCount=0;
					}else{
						owner.idleCount++;
					}
				}
			}
		} catch (Exception ex) {
			
		}
		// This sits outside the try, so an exception in one pass still schedules the next poll.
		owner.fileHandler.sendEmptyMessageDelayed(0, 1);
    }
}
