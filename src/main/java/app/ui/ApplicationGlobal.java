/*
 * Application object that records at start-up whether external storage is mounted and publishes
 * itself and the display size through static fields. When storage is mounted, it creates a
 * "mivator" folder with fixed subfolders on it. getCacheDir then returns the webCache folder there
 * if it exists or could be made, and the platform cache folder otherwise.
 */
package app.ui;

import android.app.Application;
import android.os.Environment;
import android.util.DisplayMetrics;

import com.mivator.tools.Logger;

import java.io.File;

public class ApplicationGlobal extends Application {
	public boolean isSDCardMounted=true;
	private void isSDCardMounted() {

		// 判断SDcard是否存在
		isSDCardMounted = Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState());
		
	}

	protected File extStorageAppBasePath;
	protected File extStorageAppCachePath;
	/**
	 * Placeholder size kept only until onCreate replaces it with the real display pixels.
	 */
	public static int screenWidth = 240;
	public static int screenHeight = 320;
	public static ApplicationGlobal mApp = null;
	public static DisplayMetrics dm;
	public static ApplicationGlobal instance;

	/**
	 * extStorageAppCachePath is set only by onCreate, so before it runs, or when storage is
	 * unmounted or webCache could not be created, the internal cache folder is returned.
	 */
	public File getCacheDir() {
		if (extStorageAppCachePath != null) {
			return extStorageAppCachePath;
		}
		return super.getCacheDir(); 
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		isSDCardMounted();
		mApp = this;
		dm = getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		Logger.log("jdoe", "screenWidth:" + screenWidth + "    screenHeight:"
				+ screenHeight); 
		// The storage state is read again here instead of using the isSDCardMounted field set
		// above.
		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {
			File sdRoot = Environment.getExternalStorageDirectory();
			if (sdRoot != null) {
				String appBasePath = sdRoot.getAbsolutePath()
						+ File.separator + "mivator";

				extStorageAppBasePath = new File(appBasePath);
				if (!extStorageAppBasePath.exists()) {
					extStorageAppBasePath.mkdirs();
				}

				// mkdirs also creates missing parents, so each subfolder is made even if the base
				// mkdirs above did not succeed.
				File tempPath = new File(appBasePath + File.separator
						+ "cache");
				if (!tempPath.exists()) {
					tempPath.mkdirs();
				}

				tempPath = new File(appBasePath + File.separator + "temp");
				if (!tempPath.exists()) {
					tempPath.mkdirs();
				}

				tempPath = new File(appBasePath + File.separator + "text");
				if (!tempPath.exists()) {
					tempPath.mkdirs();
				}

				tempPath = new File(appBasePath + File.separator + "external");
				if (!tempPath.exists()) {
					tempPath.mkdirs();
				}

				tempPath = new File(appBasePath + File.separator + "camera");
				if (!tempPath.exists()) {
					tempPath.mkdirs();
				}
			}

			if (extStorageAppBasePath != null) {
				File cachePath = new File(extStorageAppBasePath.getAbsolutePath()
						+ File.separator + "webCache");
				if (!cachePath.exists()) {
					// A failed mkdirs leaves cachePath null, which makes getCacheDir fall back to
					// internal storage.
					if (!cachePath.mkdirs()) {
						cachePath = null;
					}
				}
				extStorageAppCachePath = cachePath;
			}
		}
	}
}
