/*
 * Handles a click on a file attachment in a list row. If a local copy exists in
 * BaseActivity.appBasePath, it opens that copy through MainListAdapter.openFile. Otherwise it
 * starts a download or reports on the existing one. The constructor captures every value both
 * paths need, and a new download is a DownloadThread built from those values plus the row
 * position, part index, status view and the adapter's useOldLayout flag.
 */
package app.ui;

import android.view.View;
import android.widget.TextView;

import com.mivator.model.DownloadProgress;
import com.mivator.tools.DeviceUtils;

import java.io.File;

final class DownloadClickListener implements View.OnClickListener {
    final MainListAdapter adapter;
    private final String fileName;
    private final String msgId;
    private final boolean isDocument;
    private final boolean isFlash;
    private final String isWebPage;
    private final String fileUrl;
    private final String fileExtension;
    private final DownloadProgress downloadTask;
    private final String md5;
    private final String zip;
    private final int itemPosition;
    private final int partIndex;
    private final TextView statusView;

    DownloadClickListener(MainListAdapter adapter, String fileName, String msgId,
                          boolean isFlash, String isWebPage, String fileUrl, String fileExtension,
                          DownloadProgress downloadTask, String md5, String zip,
                          int itemPosition, int partIndex, TextView statusView) {
        this.adapter = adapter;
        this.fileName = fileName;
        this.msgId = msgId;
        // Always false, so this listener never asks openFile to treat the file as a document.
        this.isDocument = false;
        this.isFlash = isFlash;
        this.isWebPage = isWebPage;
        this.fileUrl = fileUrl;
        this.fileExtension = fileExtension;
        this.downloadTask = downloadTask;
        this.md5 = md5;
        this.zip = zip;
        this.itemPosition = itemPosition;
        this.partIndex = partIndex;
        this.statusView = statusView;
    }

    @Override
    public final void onClick(View v) {
        File localFile = null;
        File primaryFile = new File(BaseActivity.appBasePath, this.fileName);
        // Second candidate name, prefixed by the message id: message 42 with report.pdf gives
        // 42_report.pdf.
        File downloadedFile = new File(BaseActivity.appBasePath, this.msgId + "_" + this.fileName);
        // When both names exist the downloaded file wins, because it is checked second and overwrites
        // the choice.
        if (primaryFile.exists()) {
            localFile = primaryFile;
        }
        if (downloadedFile.exists()) {
            localFile = downloadedFile;
        }
        if (localFile != null) {
            MainListAdapter.openFile(adapter, localFile, isDocument, isFlash,
                    isWebPage, fileUrl, fileExtension);
            return;
        }
        // No task record means nothing is in flight yet; e == 1 is treated as still
        // downloading, any other value as a failure.
        if (downloadTask == null) {
            // downloadTask is fixed when the listener is built. Until the row gets a new listener,
            // each click that finds no local file and has a null task starts another
            // DownloadThread.
            new DownloadThread(fileUrl, fileName, msgId, md5, zip,
                    fileExtension, itemPosition, partIndex, statusView, adapter.useOldLayout).start();
        } else if (downloadTask.status == 1) {
            DeviceUtils.showToast("请稍后，文件正在下载 ", adapter.context);
        } else {
            DeviceUtils.showToast("文件下载失败，请重试 ", adapter.context);
        }
    }
}
