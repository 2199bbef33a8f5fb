package app.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.mivator.tools.ApiClient;
import com.mivator.tools.DeviceUtils;
import com.mivator.tools.JsonParser;
import com.mivator.tools.MessageStore;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Deletes the messages in params[0] on the server, then from the local store, and returns the text
 * to toast.
 */
final class DeleteTask extends AsyncTask {
  @Override
  protected final Object doInBackground(Object... params) {
    Context context = BaseActivity.appContext;
    String apiUrl = BaseActivity.appContext.getResources().getString(R.string.push_delete);
    // The same id list string goes to the server as "idlist" and to deleteMessage below.
    String idList = ((String[])params)[0];
    String imei = BaseActivity.imei;
    String uid = BaseActivity.xmppUsername;
    String version = DeviceUtils.getVersionName(BaseActivity.appContext);
    List<NameValuePair> paramList = new ArrayList<NameValuePair>();
    paramList.add(new BasicNameValuePair("idlist", idList));
    paramList.add(new BasicNameValuePair("imei", imei));
    paramList.add(new BasicNameValuePair("uid", uid));
    paramList.add(new BasicNameValuePair("version", version));
    String result = ApiClient.postForm(context, apiUrl, paramList);
    boolean success = JsonParser.isSuccess(result);
    String message = null;
    // The local copy is touched only after the server reports success; a local count of 0 still
    // reports failure.
    if (success) {
      MessageStore.getInstance(BaseActivity.appContext);
      if(MessageStore.deleteMessage(((String[])params)[0]) > 0)
        message = "删除成功";
      else
        message = "删除失败，请稍后再试";
    } else {
      message = "删除失败，请稍后再试";
    }
    return message;
  }
  
  @Override
  protected final void onPostExecute(Object result) {
    String resultToShow = (String)result;
    // This must match the success text from doInBackground exactly, or no list refresh happens.
    if(resultToShow.equals("删除成功")) {
      if(BaseActivity.deleteListHandler != null) {
        BaseActivity.deleteListHandler.sendEmptyMessage(BaseActivity.deleteListRequest);
      }
      if(BaseActivity.deleteScrollHandler != null) {
        BaseActivity.deleteScrollHandler.sendEmptyMessage(BaseActivity.deleteScrollPosition);
      }
      if(null != BaseActivity.deleteActivity) {
        BaseActivity.deleteActivity.finish();
      }
    }
    // Dismissed on success and failure alike.
    if(BaseActivity.progressDialog != null) {
      BaseActivity.progressDialog.dismiss();
    }
    DeviceUtils.showToast(resultToShow, BaseActivity.appContext);
  }
  
  @Override
  protected final void onPreExecute() {
    super.onPreExecute();
    // The shared dialog is reused and made again only after it was set to null.
    if(BaseActivity.progressDialog == null) {
      BaseActivity.progressDialog = new ProgressDialog(BaseActivity.appContext);
    }
    BaseActivity.progressDialog.show();
  }
}
