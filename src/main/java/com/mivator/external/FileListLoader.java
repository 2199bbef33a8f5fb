/*
 * Lists the files of one folder off the UI thread into the activity's shared localFiles list, then
 * builds the grid adapter on the UI thread. In mode 1 it reads the def subfolder instead of the
 * folder itself. Mode 0 gets an image adapter sized by column width and screen density, and any
 * other mode gets a file adapter. The caller clears localFiles before each run, since this task
 * only appends.
 */
package com.mivator.external;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

import java.io.File;

final class FileListLoader extends AsyncTask {
    final getFileList activity;
    
    private FileListLoader(getFileList activity) {
        this.activity = activity;
    }
    
FileListLoader(getFileList activity, byte b) {
this(activity);
}
    
    @Override
    protected final Object doInBackground(Object... params) {
        // params must be a String[] whose first entry is the folder path.
        String dirPath = ((String[]) params)[0];
        if (activity.mode == 1) {
            dirPath = dirPath + "/def";
        }
        File root = new File(dirPath);
        // listFiles returns null for a missing or unreadable folder, which then lists nothing;
        // subfolders are skipped.
        File[] files = root.listFiles();
        for (File temp : files != null ? files : new File[0]) {
            if (!temp.isDirectory()) {
                activity.localFiles.add(temp.getAbsolutePath());
            }
        }
        return null;
    }
    
    @Override
    protected final void onPostExecute(Object result) {
        super.onPostExecute(result);
        // With no files found, the grid keeps whatever adapter it had before.
        if (activity.localFiles != null && activity.localFiles.size() != 0) {
            BaseAdapter adapter = null;
            if (activity.mode == 0) {
                adapter = new ImagesAdapter(activity, activity.localFiles, activity.columnWidth, activity.density);
            } else {
                adapter = new FilesLocalAdapter(activity, activity.localFiles);
            }
            activity.mainGrid.setAdapter(adapter);
        }
    }
}
