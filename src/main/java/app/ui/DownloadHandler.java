package app.ui;

import android.os.Handler;
import android.os.Message;

import com.mivator.tools.DeviceUtils;

/**
 * 更新下载进度显示
 */
final class DownloadHandler extends Handler {
	/**
	 * The download whose progress, task and view this handler shows. Held strongly: the last
	 * status is handled after the thread has ended, when nothing else holds it.
	 */
	final DownloadThread download;

	DownloadHandler(DownloadThread downloadThread) {
		this.download = downloadThread;
	}

	@Override
	public final void handleMessage(Message msg) {
		// msg.what is saved as the last status: 0 started, 1 progress, 2 done, -1 failed.
		if (!Thread.currentThread().isInterrupted()) {
			download.taskInfo.status = msg.what;
			switch (msg.what) {
			case 1:
				download.taskInfo.loaded = download.downloadedSize;

				// Percent uses integer division after multiplying by 100, e.g. 512 of 2048 gives
				// 25. Case 0 must arrive first to set a; without a length (a is -1) the label
				// stays at "加载中".
				if (download.taskInfo.total > 0)
					download.progressView.setText("已加载 " + download.taskInfo.loaded * 100 / download.taskInfo.total
							+ "%");
				break;
			case -1:
				DeviceUtils.showToast("下载失败，重试 ", ApplicationGlobal.mApp
						.getApplicationContext());
				download.progressView.setText("下载失败，重试 ");
				if (download.oldLayout) {
					// The key removed must match the key used when the download was registered.
					MainListAdapter.downloadTasks.remove(download.taskInfo.position + "&&"
							+ download.taskInfo.part + "&&" + download.fileNamePrefix);
				} else {
					MainListAdapter.downloadTasks.remove(download.taskInfo.position + "&&"
							+ download.taskInfo.part + "&&"
							+ download.fileNamePrefix);
				}
				break;
			case 2:
				DeviceUtils.showToast("文件下载完成，文件默认保存在您的手机SD卡下的xiaoxisudi目录。", ApplicationGlobal.mApp
						.getApplicationContext());
				download.progressView.setText("下载完成，打开 ");
				if (download.oldLayout) {
					MainListAdapter.downloadTasks.remove(download.taskInfo.position + "&&"
							+ download.taskInfo.part + "&&" + download.fileNamePrefix);
				} else {
					MainListAdapter.downloadTasks.remove(download.taskInfo.position + "&&"
							+ download.taskInfo.part + "&&"
							+ download.fileNamePrefix);
				}
				break;
			case 0:
				download.taskInfo.total = download.totalSize;

				download.progressView.setText("加载中");
				break;
			}
		}
		super.handleMessage(msg);
	}
}
