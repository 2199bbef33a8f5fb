package app.ui;

import android.content.ContentValues;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;

import com.mivator.tools.ApiClient;
import com.mivator.tools.DeviceUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Saves the image at activity.imageUrl into currentPath, shows percent progress in dialog 0, and
 * records the file in the media store.
 */
final class ImageDownloadTask extends AsyncTask {
  protected String filePath;
  protected String fileName;
  protected URL url;
  protected URLConnection connection;
  protected InputStream input;
  protected OutputStream output;
  final BaseActivity activity;
  
  private ImageDownloadTask(BaseActivity baseActivity) {
    super();
    this.activity = baseActivity;
    // The name is the last segment of the redirected address, with any query cut off. For example,
    // ".../a/pic.png?x=1" gives "pic.png".
    fileName = ApiClient.resolveRedirect(baseActivity.getBaseContext(), activity.imageUrl);
    // A null or empty result leaves fileName null, so filePath ends in "/null".
    if ((this.fileName == null) || (this.fileName.length() == 0)) {
      this.fileName = null;
    } else {
      this.fileName = this.fileName.substring(this.fileName.lastIndexOf("/") + 1);
      // Uses "> 0", so a name that starts with "?" is left whole.
      if (this.fileName.lastIndexOf("?") > 0) {
        this.fileName = this.fileName.substring(0, fileName.lastIndexOf("?"));
      }
    }
    this.filePath = baseActivity.currentPath + "/" + this.fileName;
  }
  
  ImageDownloadTask(BaseActivity baseActivity, byte marker) {
    this(baseActivity);
  }
  
  @Override
  protected final Object doInBackground(Object... strings) {
    // strings[0] is the address to fetch.
    return downloadFile((String[])strings);
  }
  
  private String downloadFile(String... urls) {
    try {
      url = new URL(urls[0]);
      connection = url.openConnection();
      connection.connect();
      // Returns -1 when the server sends no length.
      int contentLength = connection.getContentLength();
      input = new BufferedInputStream(url.openStream());
      output = new FileOutputStream(this.filePath);
      byte buffer[] = new byte[1024];
      long total = 0L;
      int count;
      while ((count = this.input.read(buffer)) != -1) {
        total += count;
        // Without a length (-1, or 0) there is no percent to show.
        if (contentLength > 0)
          this.publishProgress(new String[]{"" + (int)(total * 100L / contentLength)});
        output.write(buffer, 0, count);
      }
      output.flush();
      output.close();
      this.input.close();
      Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
      // Seven is the initial capacity, one slot per value put below.
      ContentValues contentvalues = new ContentValues(7);
      contentvalues.put("title", fileName);
      contentvalues.put("_display_name", fileName);
      contentvalues.put("datetaken", Long.valueOf(System.currentTimeMillis()));
      contentvalues.put("mime_type", "image/png");
      contentvalues.put("orientation", Integer.valueOf(0));
      contentvalues.put("_data", this.filePath);
      contentvalues.put("_size", Long.valueOf(total));
      activity.getContentResolver().insert(uri, contentvalues);
      // A non-null path tells onPostExecute the save worked.
      return this.filePath;
    } catch (Exception e) {
      // The streams opened before the failure are closed here.
      try {
        if (this.output != null) this.output.close();
        if (this.input != null) this.input.close();
      } catch (IOException e2) {
      }
    }
    // null tells onPostExecute that the save failed.
    return null;
  }
  
  @Override
  protected final void onCancelled() {
    // Dialog 0 is the progress dialog shown in onPreExecute.
    this.activity.dismissDialog(0);
    // A partly written file is removed.
    File file = new File(this.filePath);
    if (file.exists()) {
      file.delete();
    }
    // The task may be cancelled before the streams were opened.
    try {
      if (this.output != null) this.output.close();
      if (this.input != null) this.input.close();
    } catch (IOException e) {
    }
    DeviceUtils.showToast("保存已经取消", this.activity);
  }
  
  @Override
  protected final void onPostExecute(Object result) {
    this.activity.dismissDialog(0);
    DeviceUtils.showToast(result != null ? "保存成功！" : "保存失败！", this.activity);
  }
  
  @Override
  protected final void onPreExecute() {
    // The chooser is closed before progress dialog 0 appears.
    this.activity.chooserDialog.dismiss();
    this.activity.showFolders = false;
    super.onPreExecute();
    this.activity.showDialog(0);
  }
  
  @Override
  protected final void onProgressUpdate(Object... progress) {
    String[] progressToUpdate = (String[])progress;
    // Progress arrives as a decimal string from downloadFile.
    this.activity.loadingDialog.setProgress(Integer.parseInt(progressToUpdate[0]));
  }
}
