/*
 * Loads images on two background HandlerThreads. On the file thread, FileCheckHandler polls
 * taskQueue and waitingQueue. On the network thread, NetworkHandler fetches one task at a time.
 * Both paths decode bytes into BitmapCache's rounded or plain map, remove the key from pendingKeys
 * and post the task to ImageUiHandler, which sets the view. start must be called before anything
 * is processed, because the handlers are created there; enqueue alone only adds to the list. The
 * downloading flag is shared by all three handlers.
 */
package com.mivator.tools;

import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import app.ui.Viewmsg;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * <p>
 * Title: 图片缓存任务管理
 * </p>
 */
public final class ImageCacheManager {
	// 图片任务队列
	public static ArrayList<ImageLoadTask> taskQueue = new ArrayList<ImageLoadTask>();
	// 网络图片任务等待队列
	public static ArrayList<ImageLoadTask> waitingQueue = new ArrayList<ImageLoadTask>();
	/**
	 * The loopers are kept so release can quit both threads; they stay null until start runs.
	 */
	private Looper fileLooper;
	private HandlerThread fileThread;
	private Looper networkLooper;
	private HandlerThread networkThread;
	/**
	 * Makes release a one-time action for this instance; later calls do nothing.
	 */
	private boolean released = false;
	FileCheckHandler fileHandler;
	NetworkHandler networkHandler;
	/**
	 * Built during class initialization, which also constructs uiHandler with Handler's no-looper
	 * constructor, so the UI handler binds to the looper of whichever thread first initializes
	 * this class.
	 */
	public static ImageCacheManager instance = new ImageCacheManager();

	/**
	 * 更新显示
	 */
	private Handler uiHandler = new ImageUiHandler(this);
	/**
	 * Cache files live under this directory plus the task's folderName, named by the hashed cacheKey
	 * with a ".msg" suffix.
	 */
	public String cacheDir = Environment.getExternalStorageDirectory() + "/mivator/cache";
	/**
	 * Incremented by FileCheckHandler on each idle poll and reset to 0 once it has passed 1000.
	 */
	int idleCount;

	/**
	 * 启动线程
	 */
	public final void start() {
		// 首先启动文件检查线程
		fileThread = new HandlerThread("mainThread");
		fileThread.start();
		// getLooper blocks until the new thread has prepared its looper, so the handler can be
		// built on the next line.
		fileLooper = fileThread.getLooper();
		fileHandler = new FileCheckHandler(this, fileLooper);
		// 启动网络下载线程
		networkThread = new HandlerThread("timeThread");
		networkThread.start();
		networkLooper = networkThread.getLooper();
		networkHandler = new NetworkHandler(this, networkLooper);
		// 发送初始信息，启动所有 (only now, so the first poll finds the network handler ready)
		fileHandler.sendEmptyMessage(0);
	}

	/**
	 * 加入一个任务,也必须统一使用
	 * 
	 * @param task
	 */
	public static void enqueue(ImageLoadTask task) {
		// Locks the list itself, the same monitor FileCheckHandler and trimQueue hold when taking
		// items.
		synchronized (taskQueue) {
			taskQueue.add(task);
		}
	}

	/**
	 * 从本地加载图片文件
	 * 
	 * @param task
	 */
	public final void loadFromDisk(final ImageLoadTask task) {
		Message msg = new Message();
		msg.what = 0;
		msg.obj = task;
		try {
			Logger.debug("imgload", "本地图片路===" + task.cacheKey);
			Logger.debug("imgload", "img width>>>>>>>>>>>>>>>>>" + task.imageView.getWidth());
			// Path is cacheDir + folderName + "/" + hash + ".msg", matching what loadFromNetwork
			// saves and what FileCheckHandler checks.
			byte[] bitmapBytes = BitmapTools.downloadFileBytes(cacheDir + task.folderName + "/"
					+ BitmapTools.hashName(task.cacheKey) + ".msg", null);
			HashMap<String, Bitmap> map = new HashMap<String, Bitmap>();
			// The rounded flag selects the target map, as in ImageLoader.displayImage and the UI
			// handler.
			switch (task.rounded ? 0 : 1) {
			case 0:
				map = BitmapCache.roundedBitmaps;
				break;
			case 1:
				map = BitmapCache.plainBitmaps;
				break;
			default:
				break;
			}
			if (bitmapBytes != null && bitmapBytes.length > 0) {
				synchronized (map) {
					// Decodes only while the key is still pending. A key dropped meanwhile, for
					// example by trimQueue, is skipped, yet the UI message is still posted, and
					// ImageUiHandler then acts only if the map already held the key.
					if (BitmapCache.pendingKeys.get(task.cacheKey) != null) {
						Bitmap bitmap = BitmapTools.decodeBitmap(bitmapBytes, false);
						if (bitmap != null) {
							map.put(task.cacheKey, bitmap);
						}
					}
				}
				// 我已经加载到内存，这里移除
				synchronized (BitmapCache.pendingKeys) {
					BitmapCache.pendingKeys.remove(task.cacheKey);
				}
				// what is 0 here, so ImageUiHandler leaves downloading untouched for disk loads.
				uiHandler.sendMessage(msg);
			} else {
				// 如果图片不存在
				removeLoading(task);
			}
		} catch (Exception ex) {
			removeLoading(task);
		}
	}

	/**
	 * Set by FileCheckHandler before it hands a task to the network thread. It is cleared here
	 * when a download is empty or fails, by NetworkHandler when the screen is gone, and by
	 * ImageUiHandler after a successful fetch.
	 */
	boolean downloading = false;

	/**
	 * 从网络加载图片文件
	 * 
	 * @param task
	 */
	public final void loadFromNetwork(final ImageLoadTask task) {
		Message msg = new Message();
		msg.what = 1;
		msg.obj = task;
		long start = System.currentTimeMillis();
		try {
			// Chooses the timeout that downloadBytes uses for both connect and read: 15000 ms on
			// Wi-Fi and 30000 ms for every other network type.
			int type = BitmapTools.getNetworkType(task.activity);
			if (type == BitmapTools.NETWORK_WIFI) {
				NetworkConfig.timeout = 15000;
			} else if (type == BitmapTools.NETWORK_MOBILE_2G || type == BitmapTools.NETWORK_MOBILE_3G) {
				NetworkConfig.timeout = 30000;
			} else {
				NetworkConfig.timeout = 30000;
			}
			Proxy proxyHost = BitmapTools.getProxy(Viewmsg.applicationContext);
			Logger.debug("imgload", "网络图片路===" + task.cacheKey);
			// 去掉拼接的地址，截取成真实的图片加载地址
			String imageUrl = task.cacheKey.split("@@@")[1];
			Logger.debug("imgload", "网络图片真实地址===" + imageUrl);
			byte[] responseBody = downloadBytes(imageUrl, proxyHost);
			Logger.debug("imgload", "网络图片大小===" + responseBody);
			HashMap<String, Bitmap> map = new HashMap<String, Bitmap>();
			switch (task.rounded ? 0 : 1) {
			case 0:
				map = BitmapCache.roundedBitmaps;
				break;
			case 1:
				map = BitmapCache.plainBitmaps;
				break;
			default:
				break;
			}
			if (responseBody != null && responseBody.length > 0) {
				// 防止相同的图片重复占用内存
				synchronized (map) {
					if (map.get(task.cacheKey) == null) {
						map.put(task.cacheKey, BitmapTools.decodeBitmap(responseBody, false));
					}
				}
				// Saving under the same hashed name and folder lets a later request for this key
				// take the disk path in FileCheckHandler.
				String fileName = BitmapTools.hashName(task.cacheKey);
				// 将文件保存到本地
				BitmapTools.saveFile(responseBody, cacheDir + task.folderName + "/", fileName + ".msg");
				// 我已经加载到内存，这里移除
				synchronized (BitmapCache.pendingKeys) {
					BitmapCache.pendingKeys.remove(task.cacheKey);
				}
				// what is 1, so on this success path downloading stays set until ImageUiHandler
				// handles this message.
				uiHandler.sendMessage(msg);
			} else {
				downloading = false;
				// 如果图片不存在
				removeLoading(task);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			downloading = false;
			removeLoading(task);
		}
	}

	/**
	 * 释放线程
	 */
	public final void release() {
		// Quitting a looper stops its thread's message loop, which ends the 1 ms polling cycle.
		if (!released) {
			if (fileLooper != null) {
				try {
					/**
					 * 线程退出
					 */
					fileLooper.quit();
				} catch (Exception ex) {

				}
			}
			if (networkLooper != null) {
				try {
					/**
					 * 线程退出
					 */
					networkLooper.quit();
				} catch (Exception ex) {

				}
			}
			released = true;
		}
	}

	/**
	 * Probes the URL with redirects turned off. It returns the Location header when one is present
	 * and does not end with the original path; otherwise it returns the path unchanged.
	 */
	private static String resolveRedirect(String path) {
		HttpURLConnection conn = null;
		URL url = null;
		try {
			url = new URL(path);
		} catch (MalformedURLException e) {
		}
		try {
			conn = (HttpURLConnection) url.openConnection();
		} catch (IOException e) {
		}
		conn.setInstanceFollowRedirects(false);
		// No output, so the probe stays a GET.
		conn.setDoOutput(false);
		conn.setDoInput(true);
		conn.setRequestProperty("User-Agent", "Mozilla/5.0 (compatible; MSIE 6.0; Windows NT)");
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		// Reading a header makes the connection send the request, so this one call performs the
		// whole probe.
		String location = conn.getHeaderField("Location");
		conn.disconnect();
		if (location == null || location.endsWith(path))
			return path;
		else
			return location;
	}

	/**
	 * 删除loading对象
	 * 
	 * @param task
	 */
	private static void removeLoading(final ImageLoadTask task) {
		synchronized (BitmapCache.pendingKeys) {
			BitmapCache.pendingKeys.remove(task.cacheKey);
		}
	}

	/**
	 * 判断队列过多处理
	 * 
	 * @param list
	 */
	public static void trimQueue(ArrayList<ImageLoadTask> list) {
		// Drops tasks from the front until 10 remain, so the ten newest survive. For example, 14
		// queued tasks lead to 4 removals, and each removed task's key also leaves pendingKeys.
		while (list.size() > 10) {
			ImageLoadTask task;
			synchronized (list) {
				task = list.get(0);
				list.remove(task);
			}
			// 从加载队列当中移除
			synchronized (BitmapCache.pendingKeys) {
				BitmapCache.pendingKeys.remove(task.cacheKey);
			}
		}
	}

	/**
	 * Returns the body only for HTTP 200. Any other status or any exception returns null, which
	 * loadFromNetwork treats as a missing image.
	 */
	private static byte[] downloadBytes(String url, Proxy proxyHost) {
		byte[] content = null;
		url = resolveRedirect(url);
		Logger.debug("imgload", "imageUrl===" + url);
		DefaultHttpClient httpClient = new DefaultHttpClient();
		HttpResponse response = null;
		try {
			// Only whether getProxy returned a value matters here; the host set below is then used
			// as the proxy.
			if (proxyHost != null) {
				/* 设置代理服务器 */
				HttpHost proxy = new HttpHost("10.0.0.172", 80);
				httpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
			}
			HttpGet get = new HttpGet(url);
			HttpParams parameters = new BasicHttpParams();
			// 设置一些基本参数,套接字连接超时
			HttpConnectionParams.setConnectionTimeout(parameters, NetworkConfig.timeout);
			// 请求套接字超时
			HttpConnectionParams.setSoTimeout(parameters, NetworkConfig.timeout);
			// The timeouts are set on this request's own parameters, so the value chosen in
			// loadFromNetwork applies to this GET.
			get.setParams(parameters);
			response = httpClient.execute(get);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				InputStream is = response.getEntity().getContent();
				content = readStream(is);
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
					}
				}
			}
		} catch (Exception e) {
		}
		return content;
	}

	/**
	 * 读取流信息
	 * 
	 * @param inStream
	 */
	private static byte[] readStream(InputStream inStream) {
		ByteArrayOutputStream outStream = null;
		byte[] ret = null;
		try {
			outStream = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len = -1;
			// 读取的输入流的数据并且将其保存入缓存中
			while ((len = inStream.read(buffer, 0, buffer.length)) != -1) {
				outStream.write(buffer, 0, len);
				outStream.flush();
			}
			// ret is assigned only after the loop ends at end of stream, so a read error returns
			// null rather than partial data.
			ret = outStream.toByteArray();
		} catch (Exception e) {
		} finally {
			if (outStream != null) {
				try {
					outStream.close();
				} catch (IOException e) {
				}
			}
		}

		return ret;
	}
}
