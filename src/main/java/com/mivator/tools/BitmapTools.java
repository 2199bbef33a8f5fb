package com.mivator.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Outline;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Proxy;
import java.security.MessageDigest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Network type, file and stream I/O, cache names and bitmap helpers.
 */
public final class BitmapTools {
	// The codes MainListAdapter and Viewmsg switch on: 1 = 3G, 2 = 2G.
	public static final int NETWORK_MOBILE_3G = 1;
	public static final int NETWORK_MOBILE_2G = 2;
	public static final int NETWORK_WIFI = 3;

	// Set by the splash screen once a login has succeeded in this process.
	private static boolean ready = false;

	/**
	 * A plain static, so it is false again whenever the process starts anew.
	 */
	public static boolean isReady() {
		return ready;
	}

	public static void setReady(boolean value) {
		ready = value;
	}

	/**
	 * NETWORK_WIFI for a connected non-mobile network, NETWORK_MOBILE_2G or NETWORK_MOBILE_3G for
	 * mobile data, 0 without a connection.
	 */
	public static int getNetworkType(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Null when no network is active.
		NetworkInfo info = manager.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return 0;
		}
		// Any connected non-mobile network, Ethernet included, counts as NETWORK_WIFI.
		if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
			return NETWORK_WIFI;
		}
		// Only these older subtypes are 2G. Every other subtype, unknown ones included, reports
		// 3G.
		switch (info.getSubtype()) {
		case TelephonyManager.NETWORK_TYPE_GPRS:
		case TelephonyManager.NETWORK_TYPE_EDGE:
		case TelephonyManager.NETWORK_TYPE_CDMA:
		case TelephonyManager.NETWORK_TYPE_1xRTT:
		case TelephonyManager.NETWORK_TYPE_IDEN:
			return NETWORK_MOBILE_2G;
		default:
			return NETWORK_MOBILE_3G;
		}
	}

	/**
	 * No proxy is needed: a non-null value would route image downloads through the old CMWAP
	 * gateway.
	 */
	public static Proxy getProxy(Context context) {
		return null;
	}

	/**
	 * Reads to the end; with a handler and a known length, sends the percent read in arg1.
	 */
	public static byte[] readStream(int contentLength, InputStream in, Handler h) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int total = 0;
		// Starts below any real percent, so the first read always reports.
		int percent = -1;
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
			total += len;
			// Multiplying as long keeps total * 100 from overflowing once total passes about 21
			// MB. A message goes out only when the percent changes, e.g. 4096 of 8192 bytes sends
			// 50.
			if (h != null && contentLength > 0 && total * 100L / contentLength != percent) {
				percent = (int) (total * 100L / contentLength);
				Message msg = h.obtainMessage();
				msg.arg1 = percent;
				h.sendMessage(msg);
			}
		}
		// A stream longer than contentLength still reads to the end, and the reported percent can
		// pass 100.
		return out.toByteArray();
	}

	/**
	 * The file's bytes, or null when it can't be read.
	 */
	public static byte[] readFile(String path, Handler h) {
		File file = new File(path);
		if (!file.isFile()) {
			return null;
		}
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			return readStream((int) file.length(), in, h);
		} catch (IOException e) {
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}

	// Reads a cached file.
	public static byte[] downloadFileBytes(String path, Handler h) {
		return readFile(path, h);
	}

	public static void saveFile(byte[] data, String dir, String name) {
		new File(dir).mkdirs();
		FileOutputStream out = null;
		try {
			// An existing file of that name is overwritten.
			out = new FileOutputStream(new File(dir, name));
			out.write(data);
		} catch (IOException e) {
			// Errors are only printed, so the caller gets no sign of whether the write happened.
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}

	public static void writeFile(byte[] data, String dir, String name) {
		saveFile(data, dir, name);
	}

	// Plain files only; a directory or a missing path is left alone.
	public static void deleteFile(String path) {
		File file = new File(path);
		if (file.isFile()) {
			file.delete();
		}
	}

	public static boolean isSdCardMounted() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * MD5 hex of the key, a stable file name for a cache entry.
	 */
	public static String hashName(String key) {
		try {
			// Each of the 16 digest bytes becomes two lowercase hex digits with the zero kept, so
			// 0x0A gives "0a" and the name is always 32 characters.
			byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
			StringBuilder builder = new StringBuilder(32);
			for (byte b : digest) {
				builder.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
			}
			return builder.toString();
		} catch (Exception e) {
			// The fallback is the decimal hashCode, possibly with a minus sign, and is shorter
			// than the hex form.
			return String.valueOf(key.hashCode());
		}
	}

	/**
	 * The text after the last "/", e.g. "a/b.jpg" gives "b.jpg"; a trailing slash is skipped.
	 */
	public static String getFileName(String url) {
		String fileName = "";
		if (url != null && url.length() > 0) {
			String[] segments = url.split("/");
			fileName = segments[segments.length - 1];
		}
		return fileName;
	}

	/**
	 * The local name ApiClient.fetchBitmap saves a URL under: the text after the last "/", cut at
	 * the last "?" when that is not its first character.
	 */
	public static String toFileName(String url) {
		// Without a "/" the whole string is kept. "x.jpg?v=2" gives "x.jpg", while "?v=2" stays
		// whole since its "?" is at index 0.
		String name = url.substring(url.lastIndexOf("/") + 1);
		if (name.lastIndexOf("?") > 0) {
			name = name.substring(0, name.lastIndexOf("?"));
		}
		return name;
	}

	// The flag is not needed: both callers want a normal decode.
	public static Bitmap decodeBitmap(byte[] data, boolean flag) {
		// Null or empty data returns null without calling the decoder.
		if (data == null || data.length == 0) {
			return null;
		}
		return BitmapFactory.decodeByteArray(data, 0, data.length);
	}

	/**
	 * Decodes the file downsampled to about 100dp for a grid cell.
	 */
	public static Bitmap decodeBitmap(String path, float density) {
		if (path == null) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// Bounds only: no pixels are allocated, just outWidth and outHeight are filled in. A file
		// that is not a picture leaves them at -1, so the sample stays 1 and the real decode
		// returns null.
		BitmapFactory.decodeFile(path, options);
		int target = (int) (100 * density);
		int sample = 1;
		// Doubles the sample while both sides would still reach target. E.g. density 2 gives
		// target 200, and a 1600x1200 file gets sample 4 and decodes to 400x300.
		while (options.outWidth / (sample * 2) >= target && options.outHeight / (sample * 2) >= target) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}

	public static Bitmap decodeStream(InputStream in) {
		return BitmapFactory.decodeStream(in);
	}

	// Null when the file is missing or not a picture.
	public static Bitmap loadFile(String path, Handler h) {
		return decodeBitmap(readFile(path, h), false);
	}

	// Null in gives null out.
	public static Bitmap copyBitmap(Bitmap bitmap, boolean mutable) {
		if (bitmap == null) {
			return null;
		}
		// Always ARGB_8888, whatever the source config.
		return bitmap.copy(Bitmap.Config.ARGB_8888, mutable);
	}

	/**
	 * Clips the view to rounded corners; the caller then sets the bitmap on the returned view.
	 */
	public static ImageView toRounded(ImageView view, Bitmap bitmap) {
		view.setOutlineProvider(new ViewOutlineProvider() {
			@Override
			public void getOutline(View v, Outline outline) {
				// 6dp, e.g. 18px at density 3, taken from the view's size each time the outline is
				// asked for.
				outline.setRoundRect(0, 0, v.getWidth(), v.getHeight(), 6 * v.getResources().getDisplayMetrics().density);
			}
		});
		// Without clipping, the outline would only shape the shadow, not the drawn picture.
		view.setClipToOutline(true);
		return view;
	}

	public static ImageView prepareRoundedView(ImageView view, Bitmap bitmap) {
		return toRounded(view, bitmap);
	}

	// Non-null and not blank.
	public static boolean isValid(String s) {
		return s != null && s.trim().length() > 0;
	}

	public static boolean isValidJson(String s) {
		try {
			// Only a JSON object passes; an array such as "[1]" returns false.
			new JSONObject(s);
			return true;
		} catch (JSONException e) {
			return false;
		}
	}
}
