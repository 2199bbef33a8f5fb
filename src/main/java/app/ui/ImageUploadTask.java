/*
 * Uploads one image file in the background and reports the outcome to the activity's handler. The
 * report is a Message whose data holds the grid position under "pos" and a "state" of 2 for
 * success or 3 for failure. onPreExecute must run first, since it builds the message and bundle
 * that both result paths fill. The position comes from activity.startPosition at start, so a later
 * tap does not change which cell is reported.
 */
package app.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;

import com.mivator.tools.ApiClient;
import com.mivator.tools.DeviceUtils;
import com.mivator.upload.ImageUploader;

import java.io.File;
import java.util.Locale;
import java.util.Map;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.json.JSONException;
import org.json.JSONObject;

final class ImageUploadTask extends AsyncTask {
    final PicSelectSentor activity;
    private String resultMessage;
    private HttpClient client;
    private HttpPost request;
    private int position;
    private Message replyMessage;
    private Bundle replyBundle;

    private ImageUploadTask(PicSelectSentor activity) {
        this.activity = activity;
    }

    /**
     * Only the first path is used. A file is uploaded only when its lowercased name ends in .gif,
     * .jpg, .jpeg or .png. Any other name, or a null result from ImageUploader, returns "false".
     * On success, the upload's path, type, width and height go to submitFeedback as JSON.
     */
    private String uploadFile(String... paths) {
        String version = DeviceUtils.getVersionName(activity.getApplicationContext());
        File file = new File(paths[0]);
        String name = file.getName();
        String lower = name.toLowerCase(Locale.getDefault());
        boolean isImage = lower.endsWith(".gif") || lower.endsWith(".jpg") ||
                lower.endsWith(".jpeg") || lower.endsWith(".png");

        if (isImage) {
            Map<String, String> data = ImageUploader.upload(file);
            if (data != null) {
                JSONObject json = new JSONObject();
                try {
                    json.put("upload", data.get("path"));
                    json.put("name", name);
                    json.put("imgtype", data.get("type"));
                    json.put("width", data.get("width"));
                    json.put("height", data.get("height"));
                    // The byte count of the file on disk, not a value taken from the upload
                    // result.
                    json.put("size", file.length());
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
                return ApiClient.submitFeedback(activity.getApplicationContext(),
                        activity.getResources().getString(R.string.push_youpaiupload), activity.imei, activity.username,
                        version, "", "", json.toString(), null);
            }
        }
        return "false";
    }

    /**
     * Shared failure path: shows the message if present, shuts down and aborts any stored HTTP
     * client and request, then reports state 3 for this position.
     */
    private void finishWithMessage(String message) {
        if (message != null) {
            DeviceUtils.showMessage(message, activity);
        }
        if (client != null) {
            client.getConnectionManager().shutdown();
        }
        if (request != null) {
            request.abort();
        }
        replyBundle.putInt("state", 3);
        replyMessage.setData(replyBundle);
        activity.handler.sendMessage(replyMessage);
    }

    @Override
    protected final Object doInBackground(Object... params) {
        return uploadFile((String[]) params);
    }

    @Override
    protected final void onPostExecute(Object result) {
        String response = (String) result;
        // null and "false" share one message, while timeout, peerNetWork and shutdown each get
        // their own. Any other reply counts as success and reports state 2.
        if (response == null || response.equals("false")) {
            resultMessage = "上传文件超时，可能是因为当前网络环境不佳引起，请换一个好的网络环境再试";
            finishWithMessage(resultMessage);
        } else if (response.equals("timeout")) {
            resultMessage = "上传文件超时，请检查当前网络设置";
            finishWithMessage(resultMessage);
        } else if (response.equals("peerNetWork")) {
            resultMessage = "上传文件受到网络影响失败，请检查当前网络设置";
            finishWithMessage(resultMessage);
        } else if (response.equals("shutdown")) {
            resultMessage = "上传文件已经取消";
            finishWithMessage(resultMessage);
        } else {
            replyBundle.putInt("state", 2);
            replyMessage.setData(replyBundle);
            activity.handler.sendMessage(replyMessage);
        }
    }

    @Override
    protected final void onPreExecute() {
        position = activity.startPosition;
        replyMessage = new Message();
        replyBundle = new Bundle();
        replyBundle.putInt("pos", position);
    }

    @Override
    protected final void onProgressUpdate(Object... values) {
    }

    ImageUploadTask(PicSelectSentor activity, byte unused) {
        this(activity);
    }
}
