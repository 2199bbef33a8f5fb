/*
 * Searches external storage in the background for files with a given suffix, then shows the
 * results in a chooser dialog. onPreExecute runs first on the UI thread: it shows a cancellable
 * progress dialog and builds the chooser, storing its list view and controls on the activity.
 * doInBackground calls the activity's suffix search only when storage is mounted. onPostExecute
 * shows the chooser, lists activity.foundFiles, binds listeners and dismisses the progress dialog.
 */
package app.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;

/**
 * 查找文件的主要线程
 */
final class FileChooseTask extends AsyncTask
{
    final BaseActivity activity;
    
    private FileChooseTask(BaseActivity activity)
    {
        this.activity = activity;
    }

    FileChooseTask(BaseActivity activity, byte unused)
    {
        this(activity);
    }

    protected final Object doInBackground(Object... values) {
        // The cast needs the argument array itself to be a String[], holding the start folder
        // first and the suffix second.
        String[] args = (String[])values;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
        	activity.findFilesBySuffix(new File(args[0]), args[1], 0);
        return null;
    }

    protected final void onPostExecute(Object result) {    	
    	
    	super.onPostExecute(result);
    	
    	activity.chooserDialog.show();
    	
    	BaseActivity.showApkList(activity, activity.foundFiles);
    	BaseActivity.bindListListeners(activity);
    	
        // The dialog is dismissed only if it is still showing, since the user may already have
        // cancelled it.
        if (BaseActivity.progressDialog.isShowing())
        {
            BaseActivity.progressDialog.setMessage("正在加载...");
            BaseActivity.progressDialog.dismiss();
        }
    }

    protected final void onPreExecute() {
        super.onPreExecute();
        // The progress dialog lives in a static field, so onPostExecute reaches it through the
        // class rather than through this task.
        BaseActivity.progressDialog = new ProgressDialog(activity);
        BaseActivity.progressDialog.setMessage("正在查找" + activity.searchSuffix + "文件...");
        BaseActivity.progressDialog.setOnCancelListener(new ProgressCancelListener(this));    
        BaseActivity.progressDialog.show();

        // Set before the search starts; ChooserCancelListener clears it when the chooser is
        // cancelled.
        activity.chooserShown = true;
        activity.chooserDialog = new Dialog(activity, R.style.TANCStyle);
    	LayoutInflater inflater = LayoutInflater.from(activity.getApplicationContext());
    	View dialogView = inflater.inflate(R.layout.choose_file_dialog, null);
    	activity.chooserDialog.setContentView(dialogView);
    	activity.chooserDialog.setOnCancelListener(new ChooserCancelListener(this));//文件选择界面--取消监听器	
    	TextView titleText = (TextView)dialogView.findViewById(R.id.fileUp_title);
    	titleText.setText("请选择" + activity.searchSuffix + "文件");
    	
    	activity.listView = (ListView)dialogView.findViewById(R.id.listview);
		activity.memoLayout = (LinearLayout)dialogView.findViewById(R.id.fileUp_memo);
		activity.upButton = (Button)dialogView.findViewById(R.id.btnUp);
		activity.submitButton = (Button)dialogView.findViewById(R.id.btnSubmit);
		// Submit, memo and up controls start hidden; bindListListeners decides which to show after
		// the search.
		activity.submitButton.setVisibility(View.GONE);
		activity.memoLayout.setVisibility(View.GONE);
		activity.upButton.setVisibility(View.GONE);
    }
}
