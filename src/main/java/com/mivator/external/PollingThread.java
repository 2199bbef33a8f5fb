/*
 * Background loop that asks the server for entries newer than the last stored id, every 3 seconds
 * while the activity's running flag stays set. Each round rereads lastid from preferences and
 * sends a GET through getFileList.fetchText. For a success reply, each message entry becomes a
 * FileInfo: it is added to remoteItems on the UI thread through the activity's handler, queued for
 * thumbnail and full download, and then stored as the new last id. A failed request, an unparsable
 * reply or an interrupt during the sleep ends only the current round.
 */
package com.mivator.external;

import android.content.SharedPreferences;

import com.mivator.model.FileInfo;
import com.mivator.tools.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.ui.R;

final class PollingThread extends Thread {
    final getFileList activity;
    String mode;
    
    /**
     * Maps mode 3, 4 and 5 to the types image, file and all. Any other value leaves mode null,
     * which string concatenation sends as the text null.
     */
    public PollingThread(getFileList activity, int mode) {
        this.activity = activity;
        switch (mode) {
            case 3:
                this.mode = "image";
                return;
            case 4:
                this.mode = "file";
                return;
            case 5:
                this.mode = "all";
                return;
            default:
                return;
        }
    }
    
    @Override
    public final void run() {
        super.run();
        // Checked only between rounds, so clearing it stops polling after the current request and
        // sleep, taking up to about 3 s plus the request timeouts.
        while (activity.running) {
            try {
                Logger.debug("libin", "chang ba --------------------loop  start------------------");
                activity.lastId = activity.prefs.getString("extfilelastid", "0");
                int i = 0;
                String url = activity.getResources().getString(R.string.ext_listurl);
                // Example: with lastid 0 and mode image the request is
                // <listurl>/imei/<imei>/uid/<uid>/version/<version>/appkey/<key>/lastid/0/type/image.
                String requestUrl = url + "/imei/" + activity.imei + "/uid" + "/" + activity.uid + "/version" + "/" + activity.version + "/appkey" + "/" + activity.appKey + "/lastid" + "/" + activity.lastId + "/type" + "/" + this.mode;
                try {
                    String response = getFileList.fetchText(requestUrl);
                    // a failed request gives no response; the next round tries again
                    if (response != null) {
                        JSONObject obj = new JSONObject(response);
                        // Any code other than success drops the whole reply; the message array is
                        // read only in this case.
                        if (obj.get("code").equals("success")) {
                            JSONArray arr = obj.getJSONArray("message");
                            while (i < arr.length()) {
                                JSONObject temp = arr.getJSONObject(i);
                                FileInfo item = new FileInfo();
                                item.id = temp.getString("id");
                                item.name = temp.getString("name");
                                item.bigUrl = temp.getString("big");
                                item.smallUrl = temp.getString("small");
                                item.extension = temp.getString("extension");
                                item.size = temp.getString("size");
                                item.md5 = temp.getString("md5");
                                // The grid reads the list on the UI thread, so the item is added
                                // there and the grid is told of it.
                                activity.handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        activity.remoteItems.add(item);
                                        activity.adapter.notifyDataSetChanged();
                                    }
                                });
                                // Downloads start only when both URLs are non-empty; otherwise the
                                // entry is listed without any files fetched.
                                if (!(item.bigUrl == null || item.smallUrl == null || item.bigUrl.length() <= 0 || item.smallUrl.length() <= 0)) {
                                    new ThumbnailLoader(activity, (byte) 0).execute(new String[]{item.smallUrl, item.bigUrl});
                                }
                                // Each added entry's id is stored at once, so an entry that fails
                                // to parse later in the batch does not bring the earlier ones back
                                // next round; the server is expected to send items in increasing order.
                                SharedPreferences.Editor editor = activity.prefs.edit();
                                editor.putString("extfilelastid", item.id);
                                editor.commit();
                                i++;
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Sleeps after every round, including a failed or rejected one.
                sleep(3000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
