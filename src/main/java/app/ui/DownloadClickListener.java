package app.ui;

import android.view.View;
import android.widget.TextView;

import com.mivator.model.DownloadProgress;
import com.mivator.tools.DeviceUtils;

import java.io.File;

/**
 * Click handler for one list entry: opens the file if it is already on disk, otherwise starts a
 * download or reports the download state.
 */
final class DownloadClickListener implements View.OnClickListener {
    final MainListAdapter adapter;
    private final String fileName;
    private final String fileTitle;
    private final boolean forceDownload;
    private final boolean autoOpen;
    private final String remoteUrl;
    private final String directory;
    private final String extra;
    private final DownloadProgress downloadTask;
    private final String dataKey;
    private final String dataValue;
    private final int itemPosition;
    private final int pageIndex;
    private final TextView statusView;

    DownloadClickListener(MainListAdapter adapter, String fileName, String fileTitle,
                          boolean autoOpen, String remoteUrl, String directory, String extra,
                          DownloadProgress downloadTask, String dataKey, String dataValue,
                          int itemPosition, int pageIndex, TextView statusView) {
        this.adapter = adapter;
        this.fileName = fileName;
        this.fileTitle = fileTitle;
        this.forceDownload = false;
        this.autoOpen = autoOpen;
        this.remoteUrl = remoteUrl;
        this.directory = directory;
        this.extra = extra;
        this.downloadTask = downloadTask;
        this.dataKey = dataKey;
        this.dataValue = dataValue;
        this.itemPosition = itemPosition;
        this.pageIndex = pageIndex;
        this.statusView = statusView;
    }

    @Override
    public final void onClick(View v) {
        File localFile = null;
        File primaryFile = new File(BaseActivity.appBasePath, this.fileName);
        File titledFile = new File(BaseActivity.appBasePath, this.fileTitle + "_" + this.fileName);
        // When both names exist the titled file wins, because it is checked second and overwrites
        // the choice.
        if (primaryFile.exists()) {
            localFile = primaryFile;
        }
        if (titledFile.exists()) {
            localFile = titledFile;
        }
        // A local copy always short-circuits, so no download is started for a file that already
        // exists.
        if (localFile != null) {
            MainListAdapter.openFile(adapter, localFile, forceDownload, autoOpen,
                    remoteUrl, directory, extra);
            return;
        }
        // No task record means nothing is in flight yet; e == 1 is treated as still
        // downloading, any other value as a failure.
        if (downloadTask == null) {
            new DownloadThread(directory, fileName, fileTitle, dataKey, dataValue,
                    extra, itemPosition, pageIndex, statusView, adapter.useOldLayout).start();
        } else if (downloadTask.status == 1) {
            DeviceUtils.showToast("请稍后，文件正在下载 ", adapter.context);
        } else {
            DeviceUtils.showToast("文件下载失败，请重试 ", adapter.context);
        }
    }
}
