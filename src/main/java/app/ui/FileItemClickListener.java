package app.ui;

import android.view.View;
import android.widget.TextView;

import com.mivator.model.DownloadProgress;
import com.mivator.tools.DeviceUtils;

import java.io.File;

/**
 * The "openit" button of a version "1" file message: opens the local copy when there is one,
 * else starts its download or reports the download already tracked for the row.
 */
final class FileItemClickListener implements View.OnClickListener {
	final MainListAdapter adapter;
	private final String fileName;
	private final String msgId;
	private final boolean isDocument;
	private final boolean isFlash;
	private final String isWebPage;
	private final String url;
	private final String ext;
	private final DownloadProgress task;
	private final TextView label;
	private final String md5;
	private final String zip;
	private final int position;

	/**
	 * All values are captured when the row is bound and used unchanged on every later click.
	 */
	FileItemClickListener(MainListAdapter adapter, String fileName, String msgId,
			boolean isDocument, boolean isFlash, String isWebPage, String url,
			String ext, DownloadProgress task, TextView label, String md5, String zip,
			int position) {
		this.adapter = adapter;
		this.fileName = fileName;
		this.msgId = msgId;
		this.isDocument = isDocument;
		this.isFlash = isFlash;
		this.isWebPage = isWebPage;
		this.url = url;
		this.ext = ext;
		this.task = task;
		this.label = label;
		this.md5 = md5;
		this.zip = zip;
		this.position = position;
	}

	@Override
	public final void onClick(View v) {
		File localFile = null;
		File plainFile = new File(BaseActivity.appBasePath, fileName);
		// DownloadThread saves a download as "<msgId>_<fileName>"
		File downloadedFile = new File(BaseActivity.appBasePath, msgId + "_" + fileName);
		if (plainFile.exists()) {
			localFile = plainFile;
		}
		// Checked after the plain name, so when both copies exist the downloaded
		// "<msgId>_<fileName>" one is opened.
		if (downloadedFile.exists()) {
			localFile = downloadedFile;
		}
		if (localFile != null) {
			MainListAdapter.openFile(adapter, localFile, isDocument, isFlash,
					isWebPage, url, ext);
			// Returning here keeps a file that is already local from being downloaded again.
			return;
		}
		// The old layout tracks its download under part index 0
		if (task == null) {
			new DownloadThread(url, fileName, msgId, md5, zip, ext, position, 0,
					label, adapter.useOldLayout).start();
		} else if (task.status == 1) {
			DeviceUtils.showToast("请稍后，文件正在下载 ", adapter.context);
		} else {
			DeviceUtils.showToast("文件下载失败，请重试 ", adapter.context);
		}
	}
}
