package com.mivator.upload;

import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.json.JSONObject;

import app.ui.ApplicationGlobal;
import app.ui.R;

/**
 * Puts a picture into the image store (api_imageupload) and tells where it went.
 */
public final class ImageUploader {

	/**
	 * Returns "path" (URL of the stored picture), "type" ("1" for a gif, else "0"), "width" and
	 * "height" (pixels), or null when the upload fails.
	 */
	public static Map<String, String> upload(File imageFile) {
		HttpURLConnection connection = null;
		try {
			String url = ApplicationGlobal.instance.getString(R.string.api_imageupload);
			MultipartEntity entity = new MultipartEntity();
			entity.addPart("Filedata", new FileBody(imageFile));
			connection = (HttpURLConnection) new URL(url).openConnection();
			// Both timeouts are in milliseconds: 30 s to connect and 120 s to wait for the reply,
			// which allows for large pictures.
			connection.setConnectTimeout(30000);
			connection.setReadTimeout(120000);
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", entity.getContentType().getValue());
			// The length is declared before the body is written, so the body is streamed without
			// buffering, and writeTo must then write exactly that many bytes.
			connection.setFixedLengthStreamingMode(entity.getContentLength());
			OutputStream out = connection.getOutputStream();
			entity.writeTo(out);
			out.close();

			InputStream in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				body.write(buffer, 0, len);
			}
			in.close();
			JSONObject reply = new JSONObject(body.toString("UTF-8"));
			// A reply that parses but lacks code "success", or has an empty url, counts as a
			// failed upload, the same as a network error.
			if (!"success".equals(reply.optString("code")) || reply.optString("url").length() == 0) {
				return null;
			}

			BitmapFactory.Options options = new BitmapFactory.Options();
			// Only the picture's size is read here, and no bitmap is kept.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(imageFile.getPath(), options);
			Map<String, String> data = new HashMap<String, String>();
			data.put("path", reply.getString("url"));
			// The type is decided by the file name alone and ignores case, so "a.GIF" gives "1"
			// and a GIF renamed to ".png" gives "0".
			data.put("type", imageFile.getName().toLowerCase(Locale.getDefault()).endsWith(".gif") ? "1" : "0");
			data.put("width", String.valueOf(options.outWidth));
			data.put("height", String.valueOf(options.outHeight));
			return data;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			// The connection is released on every path, the early null return included.
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
