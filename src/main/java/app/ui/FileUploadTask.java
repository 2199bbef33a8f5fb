/*
 * Uploads one file in the background while a progress dialog shows the percent and kilobytes sent,
 * then reports the outcome on the UI thread. uploadFile takes one of two routes. The cloud route
 * first posts imei, uid and version to fetch JSON upload instructions, then posts the file where
 * they point. The direct route sends one multipart post to the push-upload URL. Either route
 * returns a status string (timeout, peerNetWork, shutdown, false) or the server reply, which
 * onPostExecute turns into a message or a fileHandler signal. httpClient and httpPost are shared
 * fields, so finishUpload can shut the client down and abort the post from the UI thread.
 */
package app.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HTTP;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

import com.mivator.tools.ApiClient;
import com.mivator.tools.DeviceUtils;
import com.mivator.tools.Logger;
import com.mivator.tools.ProgressMultipartEntity;

final class FileUploadTask extends AsyncTask {
	final Viewmsg activity;
	FileUploadTask(Viewmsg activity) {
		this.activity=activity;
	}

	/**
	 * params[0] is the file path and params[1] is the value sent as the type part. response starts
	 * as false, so a route that ends with no reply reports failure. This happens when the
	 * instructions are empty or an instruction field is missing.
	 */
	private String uploadFile(String... params) {
		String serverUrl = activity.getString(R.string.push_upload);
		String version = DeviceUtils.getVersionName(activity
				.getApplicationContext());
		File targetFile = new File(params[0]);
		String targetFileName = targetFile.getName();
		String type = DeviceUtils.getMimeType(targetFile);
		String response = "false";

		// Cloud route. The instructions JSON must hold self, url, data, result, return and
		// filename. If any is missing, a JSONException is thrown before any upload starts, and
		// response stays false.
		if (DeviceUtils
				.shouldUseCloudUpload(targetFile)) {
			Context context = activity
					.getApplicationContext();
			String source = activity
					.getResources().getString(
							R.string.api_youpaiyun);
			String imei = Viewmsg.imei;
			String uid = Viewmsg.xmppUsername;

			List<NameValuePair> parameters = new ArrayList<NameValuePair>();
			parameters.add(new BasicNameValuePair("imei", imei));
			parameters.add(new BasicNameValuePair("uid", uid));
			parameters.add(new BasicNameValuePair("version", version));

			String result = ApiClient.postForm(
					context, source, parameters);
			// A null or empty instructions reply skips the upload entirely, and false is returned.
			if (result != null && result.length() != 0) {
				try {
					JSONObject results = new JSONObject(
							result);
					int self = results.getInt("self");
					String url = results.getString("url");
					String data = results.getString("data");
					JSONObject expectedResult = results
							.getJSONObject("result");
					JSONObject returnFields = results
							.getJSONObject("return");
					String fileFieldName = results.getString("filename");

					// The client waits 30 s to connect and up to 600 s between reads, so a stalled
					// upload may wait ten minutes before it times out.
					BasicHttpParams httpParams = new BasicHttpParams();
					httpParams.setParameter("charset", "UTF-8");
					HttpConnectionParams
							.setConnectionTimeout(httpParams, 30000);
					HttpConnectionParams
							.setSoTimeout(httpParams, 600000);
					// These are stored in fields rather than locals so that finishUpload, running
					// on the UI thread, can shut down and abort this very request.
					httpClient = new DefaultHttpClient(httpParams);
					HttpContext httpContext = new BasicHttpContext();
					httpPost = new HttpPost(url);
					// A cancel during the instructions request found no post to abort; it ends
					// the upload here.
					if (isCancelled()) {
						return response;
					}
					try {
						ProgressMultipartEntity multipartContent = new ProgressMultipartEntity(
								new CloudUploadProgressListener(this));
						Charset chars = Charset.forName("UTF-8");
						// The file part goes under the field name given by filename. Then every
						// key of data is added as a text part, with its value in string form.
						multipartContent.addPart(fileFieldName, new FileBody(
								targetFile, targetFileName, type, "UTF-8"));
						JSONObject uploadParams = new JSONObject(data);
						Iterator<String> keys = uploadParams.keys();
						while (keys.hasNext()) {
							String key = keys.next();
							String value = uploadParams.get(key).toString();
							multipartContent.addPart(key, new StringBody(value,
									chars));
						}
						// When self is 1, the post also carries the app's own type, imei, uid and
						// version fields. Its raw reply is returned unchanged for onPostExecute to
						// parse.
						if (self == 1) {
							multipartContent.addPart("type", new StringBody(params[1],
									chars));
							multipartContent.addPart("imei", new StringBody(Viewmsg.imei,
									chars));
							multipartContent.addPart("uid", new StringBody(Viewmsg.xmppUsername,
									chars));
							multipartContent.addPart("version", new StringBody(version,
									chars));
						}

						// contentLength is read before execute so that onProgressUpdate can turn
						// percentages into kilobytes.
						contentLength = multipartContent.getContentLength();						
						httpPost.addHeader("charset", HTTP.UTF_8);
						httpPost.setEntity(multipartContent);
						HttpResponse resp = httpClient.execute(httpPost, httpContext);
						response = EntityUtils.toString(resp.getEntity());
						if (self == 1) {
							return response;
						}else{
							// The reply passes when any key in result appears in it with the same
							// string form. For example, result {"code":200} matches a reply
							// {"code":"200"}. The first match builds fileInfo, and the reply of
							// the feedback call becomes the task result.
							JSONObject res = new JSONObject(response);
							Iterator<String> resultKeys = expectedResult.keys();
							while (resultKeys.hasNext()) {
								String key = resultKeys.next();
								if (res.has(key)
										&& res.get(key).toString()
												.equals(expectedResult.get(key).toString())) {
									JSONObject fileInfo = new JSONObject();
									// Each reply value is looked up under the name that return
									// gives. For example, return {"url":"path"} copies the reply's
									// path value into upload. A missing name yields null, and
									// JSONObject.put treats null as removing the key.
									fileInfo.put(
											"upload",
											res.has(returnFields.getString("url")) ? res
													.get(returnFields
															.getString("url")) : null);
									fileInfo.put("name", targetFileName);
									fileInfo.put(
											"imgtype",
											res.has(returnFields.getString("imgtype")) ? res
													.get(returnFields
															.getString("imgtype"))
													: null);
									fileInfo.put("width",
											res.has(returnFields
													.getString("width")) ? res
													.get(returnFields
															.getString("width"))
													: null);
									fileInfo.put(
											"height",
											res.has(returnFields
													.getString("height")) ? res
													.get(returnFields
															.getString("height"))
													: null);
									// size is the file length in bytes, taken from the local file.
									fileInfo.put("size", targetFile.length());
									return ApiClient.submitFeedback(
											activity.getApplicationContext(),
											activity.getResources().getString(
													R.string.push_youpaiupload),
											Viewmsg.imei, Viewmsg.xmppUsername, version, params[1],null,
											fileInfo.toString(), response);
								}
							}
							// no expected result field matched
							response = "false";
						}										
						
					} catch (SocketTimeoutException e) { 
						e.printStackTrace();
						// The two narrower exceptions are IOExceptions, so they must stay ahead of
						// the IOException clause. That clause yields shutdown only for a request
						// aborted by finishUpload; any other I/O failure is false.
						response = "timeout";
					} catch (UnknownHostException e) { 
						e.printStackTrace();
						response = "peerNetWork";
					} catch (IOException e) {
						e.printStackTrace();
						response = httpPost.isAborted() ? "shutdown" : "false";
					}catch (Exception e) {
						e.printStackTrace();
						response = "false";
					} 
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} else {
			// Direct route. It uses the same timeouts as the cloud route, and the file always goes
			// under Filedata, followed by type, imei, uid and version.
			BasicHttpParams httpParams = new BasicHttpParams();
			httpParams.setParameter("charset", "UTF-8");
			HttpConnectionParams
					.setConnectionTimeout(httpParams, 30000);
			HttpConnectionParams
					.setSoTimeout(httpParams, 600000);
			httpClient = new DefaultHttpClient(httpParams);
			HttpContext httpContext = new BasicHttpContext();
			httpPost = new HttpPost(serverUrl);

			try {
				ProgressMultipartEntity multipartContent = new ProgressMultipartEntity(
						new DirectUploadProgressListener(
								FileUploadTask.this));
				
				Charset chars = Charset.forName("UTF-8");
				multipartContent.addPart("Filedata", new FileBody(
						targetFile, targetFileName, type, "UTF-8"));
				multipartContent.addPart("type", new StringBody(params[1], chars));
				multipartContent.addPart("imei", new StringBody(Viewmsg.imei, chars));
				multipartContent.addPart("uid", new StringBody(Viewmsg.xmppUsername, chars));
				multipartContent.addPart("version", new StringBody(version, chars));

				contentLength = multipartContent.getContentLength();
				
				httpPost.addHeader("charset", HTTP.UTF_8);
				httpPost.setEntity(multipartContent);
				HttpResponse resp = httpClient.execute(httpPost, httpContext);
				response = EntityUtils.toString(resp.getEntity());
				System.out.println("sr============"+response);
				
			} catch (SocketTimeoutException e) { 
				e.printStackTrace();
				response = "timeout";
			} catch (UnknownHostException e) { 
				e.printStackTrace();
				response = "peerNetWork";
			} catch (IOException e) {
				e.printStackTrace();
				response = httpPost.isAborted() ? "shutdown" : "false";
			}catch (Exception e) {
				e.printStackTrace();
				response = "false";
			} 
		}
		return response;
	}

	// 此处放置进度条代码
	ProgressDialog progressDialog;
	TextView titleLabel;
	TextView percentView;
	TextView sizeView;
	ProgressBar progressBar;
	long contentLength;
	HttpClient httpClient;
	HttpPost httpPost;

	// lets the progress listeners reach the protected publishProgress
	final void publishUploadProgress(Integer[] values) {
		publishProgress((Object[]) values);
	}

	@Override
	protected final void onPreExecute() {
		// The dialog is cancelable, so the back key reaches UploadCancelListener, which stops the
		// upload through finishUpload.
		progressDialog = new ProgressDialog(activity);
		progressDialog
				.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setCancelable(true);
		progressDialog.setOnCancelListener(new UploadCancelListener(this));
		progressDialog.show();
		// The custom layout replaces the dialog content after show, and the views below are looked
		// up inside it, so this order must hold.
		progressDialog.setContentView(R.layout.progressdialog_layout);
		titleLabel = (TextView) progressDialog.findViewById(R.id.title);
		titleLabel.setText("正在上传中，请稍后...");
		percentView = (TextView) progressDialog.findViewById(R.id.tl);
		sizeView = (TextView) progressDialog.findViewById(R.id.tr);
		progressBar = (ProgressBar) progressDialog.findViewById(R.id.pg);
		progressBar.setIndeterminate(false);
	}

	@Override
	protected final void onProgressUpdate(Object... progress) {
		// This cast works because publishUploadProgress passes an Integer[] as the varargs array.
		// Kilobytes sent are percent*contentLength/100000. At 50% of 2,000,000 bytes that gives
		// 1000, shown as "1000/2000 kb".
		Integer[] percent = (Integer[]) progress;
		progressBar
				.setProgress(percent[0]);
		percentView.setText(percent[0] + "%");
		sizeView.setText((int) ((percent[0] * contentLength) / 100000) + "/"
				+ (int) contentLength / 1000 + " kb");
	}

	@Override
	protected final Object doInBackground(Object... params) {
		// The cast needs the caller to pass a String[] as the execute array, because plain string
		// arguments would arrive as an Object[].
		return uploadFile((String[]) params);
	}

	@Override
	protected final void onPostExecute(Object resultObject) {
		String result=(String) resultObject;
		progressDialog.dismiss();
		Logger.info("Viewmsg",
				"result===" + result);
		// The status strings from uploadFile are checked first. Each of them goes through
		// finishUpload, which shows the message and restores the upload button.
		if ("timeout".equals(result)) {
			Viewmsg.uploadMessage = "上传文件超时，请检查当前网络设置";
			finishUpload(Viewmsg.uploadMessage);
		} else if ("peerNetWork".equals(result)) {
			Viewmsg.uploadMessage = "上传文件受到网络影响失败，请检查当前网络设置";
			finishUpload(Viewmsg.uploadMessage);
		} else if ("shutdown".equals(result)) {
			Viewmsg.uploadMessage = "上传文件已经取消";
			// Only an aborted request ends here; other I/O failures (a refused connection, too)
			// come as false. Either way the upload button must come back.
			finishUpload(Viewmsg.uploadMessage);
		} else if (result == null || result.equals("false")) {
			Viewmsg.uploadMessage = "上传文件失败，可能是因为当前网络环境不佳引起，请换一个好的网络环境再试";
			finishUpload(Viewmsg.uploadMessage);
		} else if (result != null && result.length() > 0) {
			JSONObject reply;
			try {
				reply = new JSONObject(result);
				if (reply.getString("code").equals("success")) {
					activity.fileHandler.sendEmptyMessage(1);
				} else {
					Viewmsg.uploadMessage = reply
							.getString("message");
					DeviceUtils.showMessage(
							"上传失败，" + Viewmsg.uploadMessage,
							activity);
				}
			} catch (JSONException e) {
				// A reply that is not JSON or has no code is a failed upload, not a silent one.
				Viewmsg.uploadMessage = null;
				activity.fileHandler.sendEmptyMessage(-1);
			} catch (Exception ex) {

			}
			Viewmsg.uploadButton
					.setVisibility(View.VISIBLE);
			Viewmsg.uploadBar.setVisibility(View.GONE);
			// The reply is in, so the client's connection is released here.
			httpClient.getConnectionManager().shutdown();
		} else {
			// Only an empty reply reaches this branch, and it is reported to fileHandler as
			// failure with -1.
			activity.fileHandler.sendEmptyMessage(-1);
		}
		
	}

	/**
	 * Shows message if it is not null and restores the upload button. It then cancels the task, shuts
	 * the client down and aborts the post; an abort during sending makes execute throw. The
	 * cancel stops an upload whose post is not made yet, and a cancelled task ends in
	 * onCancelled, not onPostExecute.
	 */
	protected final void finishUpload(String message) {
		if (message != null) {
			DeviceUtils.showMessage(message, activity);
		}
		Viewmsg.uploadButton.setVisibility(View.VISIBLE);
		Viewmsg.uploadBar.setVisibility(View.GONE);
		// cancel(false) does not interrupt the worker thread. The abort below is what breaks off
		// an execute that is already running.
		cancel(false);
		// These null checks cover a cancel that comes before either route has created its client
		// or post.
		if (httpClient != null) {
			httpClient.getConnectionManager().shutdown();
		}
		if (httpPost != null) {
			httpPost.abort();
		}
	}
}
