/*
 * Downloads an entry's thumbnail into thumbDir and its full file into saveDir off the UI thread,
 * then refreshes the remote grid. It yields the thumbnail only when both downloads return a
 * bitmap. The refresh rebinds the cells, so ThumbLoader can then read the saved thumbnail.
 */
package com.mivator.external;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.mivator.tools.ApiClient;

final class ThumbnailLoader extends AsyncTask {
    final getFileList activity;
    
    private ThumbnailLoader(getFileList activity) {
        this.activity = activity;
    }
    
ThumbnailLoader(getFileList activity, byte b) {
this(activity);
}
    
    @Override
    protected final Object doInBackground(Object... urls) {
        // urls[0] is the thumbnail URL and urls[1] the full-size one.
        String thumbUrl = ((String[]) urls)[0];
        String imgUrl = ((String[]) urls)[1];
        Bitmap returnBm = ApiClient.fetchBitmap(thumbUrl, activity.thumbDir, activity);
        if (ApiClient.fetchBitmap(imgUrl, activity.saveDir, activity) == null || returnBm == null) {
            return null;
        }
        return returnBm;
    }
    
    @Override
    protected final void onPostExecute(Object result) {
        Bitmap bitmap = (Bitmap) result;
        super.onPostExecute(bitmap);
        if (bitmap != null) {
            activity.adapter.notifyDataSetChanged();
        }
    }
}
