package com.mivator.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Form request to one URL: a UTF-8 url-encoded POST of the added params, or a GET when there are
 * none. execute() waits for the body; send() delivers it to the callbacks on the main thread.
 */
public final class FormRequest {
	private final String url;
	private final List<String[]> params = new ArrayList<String[]>();
	private final List<Listener> callbacks = new ArrayList<Listener>();
	private boolean done = false;
	private String result;

	private FormRequest(String url) {
		this.url = url;
	}

	public static FormRequest create(Context context, String url) {
		return new FormRequest(url);
	}

	/**
	 * Kept in the order added, duplicates included; a null value is sent empty.
	 */
	public void addParam(String name, String value) {
		params.add(new String[] { name, value });
	}

	/**
	 * Returns the body, or null on any failure. The request runs on a worker thread, since
	 * several callers are on the UI thread, where Android refuses network access.
	 */
	public String execute() {
		// A one-slot array lets the worker hand back the body; join makes its write visible here.
		final String[] body = new String[1];
		Thread worker = new Thread() {
			@Override
			public void run() {
				body[0] = request();
			}
		};
		worker.start();
		try {
			// Blocks the caller for the whole request, up to the connect and read timeouts.
			worker.join();
		} catch (InterruptedException e) {
			// An interrupted wait returns null while the worker still finishes in the background.
			return null;
		}
		return body[0];
	}

	/**
	 * Runs the request in the background; every callback, also one added after send(), gets the
	 * body once on the main thread.
	 */
	public void send() {
		new Thread() {
			@Override
			public void run() {
				String body = request();
				List<Listener> waiting;
				// result and done change together under the lock, and the copy lets callbacks be
				// delivered outside it.
				synchronized (FormRequest.this) {
					result = body;
					done = true;
					waiting = new ArrayList<Listener>(callbacks);
				}
				for (Listener listener : waiting) {
					deliver(listener);
				}
			}
		}.start();
	}

	public void addCallback(Listener listener) {
		synchronized (this) {
			callbacks.add(listener);
			// Added before done, it is in send's copy; added after, it is delivered here. Either
			// way exactly once.
			if (!done) {
				return;
			}
		}
		deliver(listener);
	}

	private void deliver(final Listener listener) {
		if (listener instanceof ResultCallback) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					((ResultCallback) listener).onResult(result);
				}
			});
		}
	}

	private String request() {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(30000);
			if (params.size() > 0) {
				StringBuilder form = new StringBuilder();
				for (String[] param : params) {
					if (form.length() > 0) {
						form.append('&');
					}
					// A null name throws in encode, so the whole request fails with null.
					form.append(URLEncoder.encode(param[0], "UTF-8")).append('=');
					if (param[1] != null) {
						form.append(URLEncoder.encode(param[1], "UTF-8"));
					}
				}
				byte[] data = form.toString().getBytes("UTF-8");
				connection.setRequestMethod("POST");
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				// Declares the byte count up front, so the body is streamed with a Content-Length.
				connection.setFixedLengthStreamingMode(data.length);
				OutputStream out = connection.getOutputStream();
				out.write(data);
				out.close();
			} else {
				connection.setRequestMethod("GET");
			}
			// An error status (400 and up) throws here and, like any failure, ends in null.
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				bytes.write(buffer, 0, len);
			}
			in.close();
			return bytes.toString("UTF-8");
		} catch (Exception e) {
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
