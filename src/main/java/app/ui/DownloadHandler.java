package app.ui;

import android.os.Handler;
import android.os.Message;

import com.mivator.tools.DeviceUtils;

import java.lang.ref.WeakReference;

/**
 * 更新下载进度显示
 */
final class DownloadHandler extends Handler {
	/**
	 * Holds the download thread weakly, but it only reads the thread's static fields.
	 */
	WeakReference<DownloadThread> downloadRef;

	DownloadHandler(DownloadThread downloadThread) {
		this.downloadRef = new WeakReference<DownloadThread>(downloadThread);
	}

	@Override
	public final void handleMessage(Message msg) {
		// msg.what is saved as the last status: 0 started, 1 progress, 2 done, -1 failed.
		if (!Thread.currentThread().isInterrupted()) {
			DownloadThread.taskInfo.e = msg.what;
			switch (msg.what) {
			case 1:
				DownloadThread.taskInfo.b = DownloadThread.downloadedSize;

				// Percent uses integer division after multiplying by 100, e.g. 512 of 2048 gives
				// 25. Case 0 must arrive first to set a; if a is zero this throws.
				DownloadThread.progressView.setText("已加载 " + DownloadThread.taskInfo.b * 100 / DownloadThread.taskInfo.a
						+ "%");
				break;
			case -1:
				DeviceUtils.showToast("下载失败，重试 ", ApplicationGlobal.mApp
						.getApplicationContext());
				DownloadThread.progressView.setText("下载失败，重试 ");
				if (DownloadThread.visibleFlag) {
					// The key removed must match the key used when the download was registered.
					MainListAdapter.downloadTasks.remove(DownloadThread.taskInfo.c + "&&"
							+ DownloadThread.taskInfo.d + "&&" + DownloadThread.fileNamePrefix);
				} else {
					MainListAdapter.downloadTasks.remove(DownloadThread.taskInfo.c + "&&"
							+ DownloadThread.taskInfo.d + "&&"
							+ DownloadThread.fileNamePrefix);
				}
				break;
			case 2:
				DeviceUtils.showToast("文件下载完成，文件默认保存在您的手机SD卡下的xiaoxisudi目录。", ApplicationGlobal.mApp
						.getApplicationContext());
				DownloadThread.progressView.setText("下载完成，打开 ");
				if (DownloadThread.visibleFlag) {
					MainListAdapter.downloadTasks.remove(DownloadThread.taskInfo.c + "&&"
							+ DownloadThread.taskInfo.d + "&&" + DownloadThread.fileNamePrefix);
				} else {
					MainListAdapter.downloadTasks.remove(DownloadThread.taskInfo.c + "&&"
							+ DownloadThread.taskInfo.d + "&&"
							+ DownloadThread.fileNamePrefix);
				}
				break;
			case 0:
				DownloadThread.taskInfo.a = DownloadThread.totalSize;

				DownloadThread.progressView.setText("加载中");
				break;
			}
		}
		super.handleMessage(msg);
	}
}
