/*
 * Switches the grids on tab change. tab1 rebinds gridView to a fresh adapter over remoteItems. Any
 * other tab clears localFiles and reloads them from saveDir with a new FileListLoader.
 */
package com.mivator.external;

import android.widget.TabHost;

final class TabChangeListener implements TabHost.OnTabChangeListener {
    final getFileList activity;
    
    TabChangeListener(getFileList activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onTabChanged(String tabId) {
        if (tabId.equals("tab1")) {
            activity.adapter = new RemoteListAdapter(activity, activity.remoteItems);
            activity.gridView.setAdapter(activity.adapter);
        } else {
            activity.localFiles.clear();
            FileListLoader loader = new FileListLoader(activity, (byte) 0);
            String[] dirs = new String[1];
            dirs[0] = activity.saveDir;
            loader.execute(dirs);
        }
    }
}
