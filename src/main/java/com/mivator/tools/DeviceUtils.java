package com.mivator.tools;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import app.ui.R;

import com.mivator.model.ContactInfo;

/**
 * Device identity, app version, network state, user messages and file helpers.
 */
public final class DeviceUtils {

	// Nothing is shown without a context or a text.
	public static void showToast(String text, Context context) {
		if (text == null || context == null) {
			return;
		}
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	// A dialog with one OK button that only closes it.
	public static void showMessage(String text, Context context) {
		new AlertDialog.Builder(context).setTitle("提示").setMessage(text)
				.setPositiveButton("确定", new NoOpDialogClickListener()).show();
	}

	public static void showError(String text, Context context) {
		showMessage(text, context);
	}

	/**
	 * The id the server knows this phone by. The IMEI itself is closed to apps since Android 10,
	 * so it is ANDROID_ID, or else a random id kept in the preferences, stable either way.
	 */
	public static String getImei(Context context) {
		// ANDROID_ID can be null or empty, and then the stored id is used.
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (id != null && id.length() > 0) {
			return id;
		}
		SharedPreferences prefs = context.getSharedPreferences("mivator_preferences", Context.MODE_PRIVATE);
		id = prefs.getString("DEVICE_UUID", null);
		if (id == null) {
			// 32 hex characters: the 36-character UUID without its 4 dashes.
			id = UUID.randomUUID().toString().replace("-", "");
			// commit writes before returning, so the id is on disk before any caller sees it.
			prefs.edit().putString("DEVICE_UUID", id).commit();
		}
		return id;
	}

	public static String getDeviceId(Context context) {
		return getImei(context);
	}

	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// "" when the package lookup fails.
			return "";
		}
	}

	// Sent as the "version" field, like getVersionName.
	public static String getVersion(Context context) {
		return getVersionName(context);
	}

	// Only ever sent as the "version" field.
	public static String getSessionKey(Context context) {
		return getVersionName(context);
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	// By extension; never null, since upload parts and open intents both need a type.
	public static String getMimeType(File file) {
		String name = file.getName();
		// A name without a dot uses the whole name. "a.tar.gz" gives "gz" and "PHOTO.JPG" gives
		// "jpg".
		String ext = name.substring(name.lastIndexOf(".") + 1).toLowerCase(Locale.getDefault());
		String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
		return type == null ? "application/octet-stream" : type;
	}

	/**
	 * Icon of a file type, from a path, a name or a bare extension.
	 */
	public static int getFileIcon(String pathOrExt) {
		// matches needs the whole extension to fit, so "jpgx" falls through to other_files.
		String ext = pathOrExt.substring(pathOrExt.lastIndexOf(".") + 1).toLowerCase(Locale.getDefault());
		if (ext.matches("jpg|jpeg|png|gif|bmp")) {
			return R.drawable.pics;
		} else if (ext.equals("apk")) {
			return R.drawable.apk_files;
		} else if (ext.matches("txt|html|htm|doc|docx|xls|xlsx|ppt|pptx|pps|pdf|rtf|csv|tsv|odt|ods|odp")) {
			return R.drawable.txt_files;
		}
		return R.drawable.other_files;
	}

	public static int getFileIconRes(String ext) {
		return getFileIcon(ext);
	}

	// Null when the archive can't be read.
	public static Drawable getApkIcon(Context context, String apkPath) {
		PackageManager pm = context.getPackageManager();
		PackageInfo info = pm.getPackageArchiveInfo(apkPath, 0);
		if (info == null || info.applicationInfo == null) {
			return null;
		}
		ApplicationInfo appInfo = info.applicationInfo;
		// loadIcon reads from these paths. An archive that is not installed has them unset and
		// would give the default icon.
		appInfo.sourceDir = apkPath;
		appInfo.publicSourceDir = apkPath;
		return appInfo.loadIcon(pm);
	}

	// A phone number: digits only.
	public static boolean isValidInput(String number) {
		// Needs at least one digit; "+", spaces or dashes fail.
		return number != null && number.matches("[0-9]+");
	}

	/**
	 * The contacts kept on the phone (contacts_tb), one map per row with the keys of the friend
	 * list; null when there are none.
	 */
	public static ArrayList<HashMap<String, String>> loadFriends(Context context, String imei, String uid, String version) {
		// Called only for its effect; the returned instance is not used.
		MessageStore.getInstance(context);
		ArrayList<ContactInfo> contacts = MessageStore.getContacts();
		// Null stays null, while an empty list yields an empty list.
		if (contacts == null) {
			return null;
		}
		ArrayList<HashMap<String, String>> friends = new ArrayList<HashMap<String, String>>();
		for (ContactInfo item : contacts) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("fri_id", item.id);
			map.put("fri_name", item.name);
			map.put("fri_code", item.domain);
			map.put("fri_number", item.number);
			map.put("fri_fid", item.fid);
			map.put("fri_plantfrom", item.plantfrom);
			friends.add(map);
		}
		return friends;
	}

	// The whole file as UTF-8 text, null when it can't be read.
	public static String readFileContent(String path) {
		byte[] data = BitmapTools.readFile(path, null);
		if (data == null) {
			return null;
		}
		try {
			// UnsupportedEncodingException is an IOException, hence this catch.
			return new String(data, "UTF-8");
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * Extracts the archive into destDir and returns the names of its files, relative to destDir,
	 * under "fn_0", "fn_1", ... in archive order. An entry that would land outside destDir is
	 * skipped.
	 */
	public static HashMap<String, String> unzip(String zipPath, String destDir) {
		HashMap<String, String> names = new HashMap<String, String>();
		ZipInputStream in = null;
		try {
			// The trailing separator keeps "/data/out" from also admitting "/data/outside/x".
			String root = new File(destDir).getCanonicalPath() + File.separator;
			in = new ZipInputStream(new FileInputStream(zipPath));
			ZipEntry entry;
			byte[] buffer = new byte[4096];
			while ((entry = in.getNextEntry()) != null) {
				// Folders are made as their files are written.
				if (entry.isDirectory()) {
					continue;
				}
				File target = new File(destDir, entry.getName());
				// Recorded before the check, so a skipped entry still gets an fn_ key. Folders get
				// none.
				names.put("fn_" + names.size(), entry.getName());
				if (!target.getCanonicalPath().startsWith(root)) {
					continue;
				}
				// Makes the folders the archive names only through its file paths.
				target.getParentFile().mkdirs();
				OutputStream out = new FileOutputStream(target);
				int len;
				// read stops at the end of the current entry, not the archive.
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
				out.close();
			}
		} catch (IOException e) {
			// An error ends the extraction; the names gathered so far are still returned.
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
		return names;
	}

	// Pictures go through the cloud upload, which answers with their URL, type and size.
	public static boolean shouldUseCloudUpload(File file) {
		String name = file.getName().toLowerCase(Locale.getDefault());
		// Other picture types, such as .bmp or .webp, take the other upload path.
		return name.endsWith(".gif") || name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png");
	}
}
