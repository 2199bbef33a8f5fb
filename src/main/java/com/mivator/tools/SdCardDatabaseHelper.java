package com.mivator.tools;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Environment;
import android.util.Log;

import java.io.File;

/**
 * Opens a versioned database on external storage and caches the writable handle. The version is
 * fixed at 16.
 */
public abstract class SdCardDatabaseHelper {
    private static final String TAG = SdCardDatabaseHelper.class.getSimpleName();

    abstract public void onCreateDatabase(SQLiteDatabase db);// 如果是第一次安装这个数据库

    abstract public void onUpgradeDatabase(SQLiteDatabase db, int oldVersion,
			int newVersion);// 数据库升级的方法

	private final Context context;// 上下文
	private final String databaseName;// 数据库名称
	private final int version;// 数据库版本号
	private final SQLiteDatabase.CursorFactory cursorFactory;
	private SQLiteDatabase cachedDatabase = null;

	private boolean isOpening = false;

	public SdCardDatabaseHelper(Context context, String databaseName) {
        this.context = context;
        this.databaseName = databaseName;
        this.cursorFactory = null;
		this.version = 16;
    }

	/**
	 * Synchronized so concurrent callers share one cached handle.
	 */
	public final synchronized SQLiteDatabase getWritableDatabase() {
		SQLiteDatabase db = null;
		boolean firstCreate = false;
		boolean success = false;

		if (cachedDatabase != null && cachedDatabase.isOpen()
				&& !cachedDatabase.isReadOnly()) {
			return cachedDatabase; // Database is already opened
		}
		// Guards against a subclass callback calling back in while the database is opening.
		if (isOpening) {
			throw new IllegalStateException(
					"getWritableDatabase called recursively");
		}

		try {
			isOpening = true;
			if (databaseName == null) {
				// A null name gives a temporary in-memory database.
				db = SQLiteDatabase.create(null);
			} else {
				String dbName = databaseName;

				String sdPath = null;
				String storageState = Environment.getExternalStorageState();
				if (storageState.equals(Environment.MEDIA_MOUNTED)) {
					// 获取SD卡根目录
					sdPath = Environment.getExternalStorageDirectory()
							.getAbsolutePath();
					File sdRoot = new File(sdPath);
					if( !sdRoot.exists())
						sdRoot.mkdirs();
				}
				// The name is joined to the storage root with no separator, so it needs its own
				// leading slash. If storage is not mounted, sdPath is null and the path starts
				// with "null".
				dbName = sdPath + dbName;
				File file = new File(dbName);
				dbName = file.getPath();
				
				// Existence must be checked before openOrCreateDatabase creates the file.
				if (!(new File(dbName).exists())) {
					firstCreate = true;
				}
				db = SQLiteDatabase.openOrCreateDatabase(dbName, cursorFactory);
			}

			// 获取数据库版本
			int oldVersion = db.getVersion();
			// A new file runs onCreateDatabase, and an old file runs the upgrade. Both run inside
			// one transaction with the new version.
			if (oldVersion != version) {
				db.beginTransaction();
				try {
					if (firstCreate) {
						onCreateDatabase(db);
					} else {
						onUpgradeDatabase(db, oldVersion, version);
					}
					db.setVersion(version);
					db.setTransactionSuccessful();
				} finally {
					db.endTransaction();
				}
			} else if (oldVersion == version) {
				// A new file has version 0, so this only runs if the version already matches on a
				// fresh file.
				if (firstCreate) {
					onCreateDatabase(db);
				}
			}
			success = true;
		} catch (SQLiteException e) {
			if (!BitmapTools.isSdCardMounted()) {
				Log.v("SDSQLiteOpenHelper 137行", "SD卡拔出");
			}
			// The caller gets the error, not a null or closed database.
			throw e;
		} finally {
			isOpening = false;
			if (!success && db != null)
				db.close();
		}
		// Every failure throws above, so this check no longer returns; the cache is left
		// unchanged.
		if (!success) {
			return db;
		}
		if (cachedDatabase != null) {
			try {
				cachedDatabase.close();
			} catch (Exception ex) {
			}
		}
		cachedDatabase = db;

		return db;
	}
}
