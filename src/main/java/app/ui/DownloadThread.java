package app.ui;

import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.mivator.model.DownloadProgress;
import com.mivator.tools.BitmapTools;
import com.mivator.tools.DeviceUtils;
import com.mivator.tools.Md5Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Locale;

/**
 * 下载线程
 * 参数分别为：下载地址，文件名（为null则自动取远程文件名），文件名前缀，判断是否有固定的md5值，是否zip压缩格式
 */
public final class DownloadThread extends Thread
{
	/**
	 * Created on the constructing thread, so messages are handled on that thread's looper.
	 */
	Handler progressHandler = new DownloadHandler(this);

	private String url = null;                       // 下载地址
	private String fileName = null;                  // 文件名
	private String expectedMd5;
	private String fileExt;
	private boolean zipped = false;
	
	/**
	 * Each download keeps its own progress, task, prefix and view, so downloads running at the
	 * same time do not overwrite each other's.
	 */
	int totalSize = 0;                                  // 累计总大小
	int downloadedSize = 0;                             // 累计已完成
	DownloadProgress taskInfo = null;                       // 任务信息
	String fileNamePrefix;                              // 文件名前缀
	TextView progressView = null;                       // 百分比文本内容显示区
	boolean oldLayout = false;                        // 是否旧版布局

	/**
	 * 参数含义
	 * url：下载地址
	 * alternateName：文件名（为null则自动取远程文件名）
	 * filePrefix：保存文件名字前缀
	 * md5：判断是否有固定的md5值
	 * unzip：是否zip压缩格式
	 * fileExt：拓展名
	 * position：列表位置
	 * partIndex：附件序号
	 * progressView：百分比文本内容显示区
	 */
    public DownloadThread(String url, String alternateName, String filePrefix, String md5, String unzip, String fileExt, int position, int partIndex, TextView progressView, boolean oldLayout)
    {
    	this.url = url;
		this.progressView = progressView;
		this.oldLayout = oldLayout;
		if (alternateName != null)
			this.fileName = alternateName;
	    if (filePrefix != null)
	    	this.fileNamePrefix = filePrefix;
		if (md5 != null)
			this.expectedMd5 = md5;
    	if (fileExt != null)
    		this.fileExt = fileExt;
        if ((unzip != null) && (unzip.equals("1")))
            this.zipped = true;
        
        taskInfo = new DownloadProgress();
    	taskInfo.position = position;
    	taskInfo.part = partIndex;
    	// The task is registered under "position&&partIndex&&prefix", e.g. 3&&0&&abc; equal
    	// keys replace the earlier entry.
    	MainListAdapter.downloadTasks.put(new StringBuilder(String.valueOf(position)).append("&&").append(partIndex).append("&&").append(filePrefix).toString(), taskInfo);
    	
    	sendStatus(0);
    }

    /**
     * 发送真实时间数据到主控渲染类
     */
    private void sendStatus(int status)
    {
    	Message msg = new Message();
        msg.what = status;
        progressHandler.sendMessage(msg);
    }

	public final void run()
	{
		super.run();
		
		try
		{
			FileOutputStream fos;
			String tempPath;
			long timestamp;
			String targetName = fileName;
			String prefix = fileNamePrefix;
			tempPath = BaseActivity.appBasePath + "/temp/";
			File f = new File(tempPath);
			if (!f.exists())
			{
				f.mkdirs();
			}
			// 未指定文件名时取远程文件名，扩展名不符时换成指定的扩展名
			if (targetName == null)
			{
				String saveFileName = BitmapTools.getFileName(url);
				// The extension is taken after the last dot; a name without a dot is kept whole.
				String urlExt = saveFileName.toLowerCase(Locale.getDefault()).substring(saveFileName.lastIndexOf(".") + 1, saveFileName.length());
				String baseName = saveFileName.lastIndexOf(".") < 0 ? saveFileName : saveFileName.substring(0, saveFileName.lastIndexOf("."));
				// fileExt must be set when no file name is given, or this comparison throws.
				if (!fileExt.equals(urlExt))
					saveFileName = baseName + '.' + fileExt;
				targetName = saveFileName;
			}

			URL url = new URL(this.url);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(30 * 1000);
			conn.setReadTimeout(30 * 1000);
			conn.setRequestMethod("GET");
			// No request body: output on would turn the GET into a POST.
			conn.setDoOutput(false);
			conn.connect();
			timestamp = System.currentTimeMillis();
			// Naming by current milliseconds keeps temp files apart; the stored name is applied
			// only at the final rename.
			tempPath = tempPath + timestamp;
			if (zipped)
				tempPath += ".zip";
			else
				tempPath += "." + fileExt;
			f = new File(tempPath);
			fos = new FileOutputStream(f);
			InputStream is = conn.getInputStream();
			
			// getContentLength returns -1 when the server gives no length; the final size check
			// then takes what was read as complete.
			totalSize = conn.getContentLength();
			downloadedSize = 0;
			
			byte[] buf = new byte[1024];
			int dataRead = 0;
			sendStatus(0);
			while ((dataRead = is.read(buf)) > 0)
			{
				fos.write(buf, 0, dataRead);
				downloadedSize += dataRead;
				// Each 1 KB chunk sends a what=1 message; what=0 starts, 2 succeeds, -1 fails.
				sendStatus(1);
			}
			fos.close();
			is.close();
			conn.disconnect();
			String actualMd5 = null;
			try
			{
				actualMd5 = Md5Util.md5File(tempPath);
			}
			catch (Exception e)
			{
				System.out.println("------>>>DownLoadThread.java 143 md5CheckSum Exception");
			}
			System.out.println("md5=====" + expectedMd5 + "=====_md5=====" + actualMd5);
			System.out.println("downLoadFileSize=====" + downloadedSize + "=====fileSize=====" + totalSize);
			if (expectedMd5 != null)
			{
				// endsWith lets the expected value match the tail of the computed hash; a failed
				// hash fails the check when a value is expected.
				if (actualMd5 == null || !actualMd5.endsWith(expectedMd5))
				{
					sendStatus(-1);
	    			return;
				}
			}
			
			if (zipped)
			{
				String tempDir = tempPath.substring(0, tempPath.lastIndexOf("/") + 1);
				HashMap unzipped = DeviceUtils.unzip(tempPath, tempDir);
				new File(tempPath).delete();
				// Only the first entry ("fn_0") of the archive becomes the result file.
				f = new File(tempDir + unzipped.get("fn_" + 0));
				// Canonical paths keep an entry like "../x" from leaving the temp directory.
				if (!isInside(new File(tempDir), f))
				{
					sendStatus(-1);
					return;
				}
			}
			// Prefix and name come from outside, so the target is checked to stay under
			// appBasePath before renaming.
			File target = new File(BaseActivity.appBasePath + "/" + prefix + "_" + targetName);
			if (!isInside(new File(BaseActivity.appBasePath + "/"), target))
			{
				f.delete();
				sendStatus(-1);
				return;
			}
			f.renameTo(target);
			// The length check runs after the rename, so a short download still leaves its file in
			// place but reports -1. Without a length, a read that ended normally is complete.
			if (totalSize < 0 || downloadedSize==totalSize)
				sendStatus(2);
			else
			{
				sendStatus(-1);
			}
		}
		catch (IOException e)
		{
			// Connection failures and HTTP errors report -1 too, so the row and its task entry
			// do not stay at "loading".
			sendStatus(-1);
			return;
		}
	}

	/**
	 * Walks the canonical parents of file; true only when dir is a strict ancestor, so dir itself
	 * returns false.
	 */
	private static boolean isInside(File dir, File file) throws IOException
	{
		File base = dir.getCanonicalFile();
		for (File p = file.getCanonicalFile().getParentFile(); p != null; p = p.getParentFile())
		{
			if (p.equals(base))
				return true;
		}
		return false;
	}
}
