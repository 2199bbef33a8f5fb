/*
 * Tells the server about this screen with a form POST off the UI thread, then starts polling on
 * the UI thread. The Integer argument chooses the act that is sent: 0 is offline, 1 is pic and 2
 * is file. Each POST rereads uid from preferences and also carries imei, version and appkey. The
 * same number is returned, and onPostExecute maps 1 to a PollingThread of type image, 2 to file
 * and 3 to all, storing it in the activity's pollThread. A 0 starts nothing, and a 3 posts nothing
 * but still starts polling.
 */
package com.mivator.external;

import android.os.AsyncTask;

import com.mivator.tools.ApiClient;

import java.util.ArrayList;
import java.util.List;

import app.ui.R;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

final class RemoteFetchTask extends AsyncTask {
    final getFileList activity;
    
    private RemoteFetchTask(getFileList activity) {
        this.activity = activity;
    }
    
RemoteFetchTask(getFileList activity, byte b) {
this(activity);
}
    
    @Override
    protected final Object doInBackground(Object... params) {
        // params must be an Integer[]; only its first entry is used.
        Integer[] num = (Integer[]) params;
        switch (num[0]) {
            case 0:
                activity.uid = activity.prefs.getString("XMPP_USERNAME", null);
                String url = activity.getResources().getString(R.string.ext_onlineurl);
                List<NameValuePair> post = new ArrayList<>();
                post.add(new BasicNameValuePair("imei", activity.imei));
                post.add(new BasicNameValuePair("uid", activity.uid));
                post.add(new BasicNameValuePair("act", "offline"));
                post.add(new BasicNameValuePair("version", activity.version));
                post.add(new BasicNameValuePair("appkey", activity.appKey));
                // The result of postForm is ignored, so polling starts whether or not the POST
                // succeeded.
                ApiClient.postForm(activity.getApplicationContext(), url, post);
                break;
            case 1:
                activity.uid = activity.prefs.getString("XMPP_USERNAME", null);
                String url2 = activity.getResources().getString(R.string.ext_onlineurl);
                List<NameValuePair> post2 = new ArrayList<>();
                post2.add(new BasicNameValuePair("imei", activity.imei));
                post2.add(new BasicNameValuePair("uid", activity.uid));
                post2.add(new BasicNameValuePair("act", "pic"));
                post2.add(new BasicNameValuePair("version", activity.version));
                post2.add(new BasicNameValuePair("appkey", activity.appKey));
                ApiClient.postForm(activity.getApplicationContext(), url2, post2);
                break;
            case 2:
                activity.uid = activity.prefs.getString("XMPP_USERNAME", null);
                String url3 = activity.getResources().getString(R.string.ext_onlineurl);
                List<NameValuePair> post3 = new ArrayList<>();
                post3.add(new BasicNameValuePair("imei", activity.imei));
                post3.add(new BasicNameValuePair("uid", activity.uid));
                post3.add(new BasicNameValuePair("act", "file"));
                post3.add(new BasicNameValuePair("version", activity.version));
                post3.add(new BasicNameValuePair("appkey", activity.appKey));
                ApiClient.postForm(activity.getApplicationContext(), url3, post3);
                break;
        }
        // Returning the number hands it to onPostExecute, which runs on the UI thread.
        return num[0];
    }
    
    @Override
    protected final void onPostExecute(Object result) {
        super.onPostExecute(result);
        // The thread starts only after the POST has finished, so the announcement always comes
        // before the first list request.
        switch (((Integer) result).intValue()) {
            case 1:
                activity.pollThread = new PollingThread(activity, 3);
                activity.pollThread.start();
                return;
            case 2:
                activity.pollThread = new PollingThread(activity, 4);
                activity.pollThread.start();
                return;
            case 3:
                activity.pollThread = new PollingThread(activity, 5);
                activity.pollThread.start();
                return;
            default:
                return;
        }
    }
    
    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
    }
}
