/*
 * Lets the user pick .jpg pictures from storage, sends them one at a time to a remote device over
 * a socket from MBluetoothManager, and shows pictures received from it. onCreate splits the
 * nameaddress extra into the remote name and address and starts a receive server. It also starts a
 * low-priority ScanThread that walks the storage root collecting folders with .jpg files, plus
 * PictureLoadThread. The screen moves between a folder list, a picture grid and a single-picture
 * preview (modes 8, 9, 10), and Back steps up one level. Chosen indexes into pictureList are
 * posted to sendHandler; sendPicture writes a header and the file bytes, records sendState and
 * posts message 11 to mainHandler.
 */
package com.mivator.bluetooth;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore.Images.Media;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.mivator.tools.ByteUtils;
import com.mivator.tools.DeviceUtils;
import com.mivator.tools.ImageUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

import app.ui.BaseActivity;
import app.ui.R;

public class BlueMainActivity extends FragmentActivity implements
		LoaderCallbacks, OnClickListener{

	/**
	 * Message codes for mainHandler: ScanThread sends MSG_FINISHED after scanning, and
	 * notifySendCount sends MSG_COUNT with the count in arg1, or MSG_NO_PICTURES when nothing is
	 * selected.
	 */
	static final int MSG_PROGRESS = 6;
	static final int MSG_FINISHED = 7;
	static final int MSG_NO_PICTURES = 12;
	static final int MSG_COUNT = 13;

	ListView fileListView;
	GridView pictureGridView;
	Button btnBack;

	private RelativeLayout mainRelativeLayout;
	HorizontialListView previewHoriList;
	ImageView previewImage;

	// 8: 文件夹列表, 9: 图片网格, 10: 图片预览
	private int viewMode = 8;
	MBluetoothManager bluetoothManager = null;
	BluetoothSocket bluetoothSocket = null;
	ProgressDialog progressDialog = null;

	String currentFolder;

	private final int TAB_SEND = 14;
	private final int TAB_RECEIVE = 15;
	/**
	 * Posted by sendPicture when a transfer throws.
	 */
	static final int MSG_SEND_FAILED = 16;
	int previewIndex;
	/**
	 * Starts on the send tab; switchTab does nothing when asked for the tab already shown.
	 */
	private int tabState = TAB_SEND;
	private BluetoothAdapter localAdapter = null;
	private String deviceName;
	private String remoteAddress;
	BluetoothDevice remoteDevice;
	TextView taskNumText;
	LinearLayout taskNumLayout;
	// 发送接收的按钮
	Button btnAccept;
	Button btnSend;
	// ----------------接收要用的控件---------------
	HorizontialListView receiveHoriList;
	ImageView receiveImage;
	private RelativeLayout sendLayout;
	private RelativeLayout receiveLayout;

	private TextView deviceNameText;

	Animation blinkAnimation;
	private Thread scanThread;

	boolean serverStarted;

	ArrayList<PictureFolder> folderList = new ArrayList<PictureFolder>();
	ArrayList<PictureItem> pictureList = new ArrayList<PictureItem>();
	/**
	 * Positions in pictureList, each held once because addToSendQueue checks contains first.
	 */
	ArrayList<Integer> selectedIndexes = new ArrayList<Integer>();
	ArrayList<PictureItem> receivedList = new ArrayList<PictureItem>();
	PictureGridAdapter pictureGridAdapter;
	PictureHoriListAdapter previewAdapter;
	PictureHoriListAdapter receiveAdapter;
	PictureFileAdapter pictureFileAdapter;

	private final String[] queryProjection = new String[] { Media._ID };

	float swipeThreshold = 100.0f;
	float touchStartX = -1.0f;
	float touchStartY = -1.0f;
	Handler mainHandler = new MainHandler(this);
	/**
	 * Built with the field but started only at the end of onCreate.
	 */
	private Thread pictureLoadThread = new PictureLoadThread(this);
	final Handler sendHandler = new SendHandler(this);

	final void destroyBluetooth() {

		// Closes the receive socket before tearing down the server, then drops the manager.
		bluetoothManager.closeReceiveSocket();
		bluetoothManager.destroyServer();
		bluetoothManager = null;

	}

	
	private void switchTab(int flag) {

		switch (flag) {
		case TAB_SEND:
			if (tabState != TAB_SEND) {
				tabState = TAB_SEND;
				sendLayout.setVisibility(View.VISIBLE);
				receiveLayout.setVisibility(View.GONE);

				btnSend.setBackgroundResource(R.drawable.trans_title_active_bg);
				btnAccept
						.setBackgroundResource(R.drawable.trans_title_normal_bg);
			}
			break;
		case TAB_RECEIVE:
			if (tabState != TAB_RECEIVE) {
				tabState = TAB_RECEIVE;

				sendLayout.setVisibility(View.GONE);
				receiveLayout.setVisibility(View.VISIBLE);

				btnSend.setBackgroundResource(R.drawable.trans_title_normal_bg);
				btnAccept
						.setBackgroundResource(R.drawable.trans_title_active_bg);
			}
			break;
		}

	}

	final void switchViewMode(int flag, String filePath) {
		// viewMode is updated before the view switch, so onBackPressed sees the new mode even for
		// an unknown flag.
		viewMode = flag;
		switch (flag) {
		case 8:
			fileListView.setVisibility(View.VISIBLE);
			pictureGridView.setVisibility(View.GONE);
			mainRelativeLayout.setVisibility(View.GONE);
			break;
		case 9:
			fileListView.setVisibility(View.GONE);
			pictureGridView.setVisibility(View.VISIBLE);
			mainRelativeLayout.setVisibility(View.GONE);

			if (previewAdapter != null) {
				previewAdapter = null;
			}

			// A null or empty path shows the grid without reloading pictureList or replacing its
			// adapter.
			if (filePath == null || filePath.length() <= 0) {
				break;
			}

			pictureList.clear();
			// 已选的序号指向旧的列表
			selectedIndexes.clear();

			// 将filePath目录下所有的图片添加到pictureList尾
			File findPath = new File(filePath);
			// listFiles returns null when filePath is not a readable directory, and reading its
			// length below then throws NullPointerException.
			File[] pListFiles = findPath.listFiles();

			int size = pListFiles.length;

			for (int i = 0; i < size; i++) {
				File file = pListFiles[i];
				String fileFullPath = file.getAbsolutePath();

				// endsWith is case-sensitive: photo.jpg is kept, while photo.JPG and photo.jpeg
				// are skipped.
				if (file.isDirectory()
						|| !fileFullPath.endsWith(".jpg")) {
					// 只选择以.jpg结尾的文件
					continue;
				}

				PictureItem item = new PictureItem();
				item.path = fileFullPath;
				pictureList.add(item);
			}

			pictureGridAdapter = null;

			// A new adapter over the reloaded list is set each time a folder is opened.
			pictureGridAdapter = new PictureGridAdapter(this,
					pictureList);
			pictureGridView.setAdapter(pictureGridAdapter);

			break;
		case 10:
			fileListView.setVisibility(View.GONE);
			pictureGridView.setVisibility(View.GONE);
			mainRelativeLayout.setVisibility(View.VISIBLE);

			// Drops the grid adapter and asks for garbage collection before decoding the preview
			// bitmap; System.gc is only a request.
			if (pictureGridAdapter != null) {
				pictureGridAdapter = null;
				System.gc();
			}

			if (filePath == null || filePath.length() <= 0) {
				break;
			}

			Bitmap bmTemp = ImageUtils.queryThumbnail(this,
					filePath, 1);
			if (bmTemp != null) {
				previewImage.setImageBitmap(bmTemp);
			} else {
				// Falls back to the placeholder drawable when no thumbnail is returned.
				previewImage.setImageResource(R.drawable.pic_old);
			}

			previewAdapter = null;
			// The preview strip uses the same pictureList as the grid, so a position means the
			// same picture in both.
			previewAdapter = new PictureHoriListAdapter(this,
					pictureList);
			previewHoriList.setListAdapter(previewAdapter);
			break;
		default:
			break;
		}

	}

	/**
	 * Recursive walk: each subdirectory whose name does not start with a dot is scanned by its own
	 * call. foldPath is local to each call, so only the first .jpg in a listing adds a folder,
	 * with that file as the cover. Example: a directory holding a.jpg, b.jpg and sub/c.jpg yields
	 * two entries, the directory with whichever of a.jpg or b.jpg is listed first, and sub with
	 * c.jpg. Each call swallows its own exceptions, so an unreadable directory, whose listFiles
	 * gives null, is skipped while the parent's loop goes on.
	 */
	private void scanPictureFolders(String folderPath) {
		try {
			File targetFile = new File(folderPath);
			File[] tempFilesList = targetFile.listFiles();
			String foldPath = "";

			for (int i = 0; i < tempFilesList.length; i++) {
				if (tempFilesList[i].isDirectory()
						&& !tempFilesList[i].getName().startsWith(".")) {
					scanPictureFolders(tempFilesList[i].getAbsolutePath());
				} else if (!foldPath.equals(tempFilesList[i].getParentFile()
						.getAbsolutePath())
						&& tempFilesList[i].getAbsolutePath().endsWith(
								".jpg")) {
					foldPath = tempFilesList[i].getParentFile()
							.getAbsolutePath();

					PictureFolder pictureFolder = new PictureFolder();
					pictureFolder.folderPath = foldPath;
					pictureFolder.coverPath = tempFilesList[i].getAbsolutePath();

					folderList.add(pictureFolder);
				}
			}
		} catch (Exception e) {
		}
	}

	private class ScanThread extends Thread {

		String folderPath;

		public ScanThread(BlueMainActivity context, String folderPath) {
			// Scanning runs at minimum priority so it competes less with the UI thread.
			this.setPriority(Thread.MIN_PRIORITY);
			this.folderPath = folderPath;
		}

		@Override
		public void run() {
			// sdCard
			scanPictureFolders(folderPath);

			// Sent even when the scan stopped on a swallowed exception, so the handler still hears
			// that the scan ended.
			mainHandler.sendEmptyMessage(MSG_FINISHED);
		}
	}

	final void notifySendCount() {

		int count = selectedIndexes.size();

		// Example: three selected pictures send MSG_COUNT with arg1 = 3; with none selected,
		// MSG_NO_PICTURES is sent instead.
		if (count > 0) {
			Message msg = mainHandler.obtainMessage(MSG_COUNT);
			msg.arg1 = count;
			msg.sendToTarget();
		} else {
			mainHandler.sendEmptyMessage(MSG_NO_PICTURES);
		}
	}

	/**
	 * 通过蓝牙发送pictureList中指定位置的图片
	 */
	void sendPicture(int index) {
		// Blocks on connect and keeps writing until the whole file is sent.
		BufferedInputStream bis = null;
		FileInputStream fis = null;
		DataOutputStream dos = null;
		String path = pictureList.get(index).path;
		File file = new File(path);
		file.length();
		// A null socket returns at once: no failure message is posted and sendState stays as it
		// was.
		bluetoothSocket = bluetoothManager.connectBySPPUUID(remoteDevice);
		if (bluetoothSocket == null) {
			return;
		}
		int result;
		try {
			bluetoothSocket.connect();
			OutputStream outputStream = bluetoothSocket.getOutputStream();
			BufferedOutputStream bos = new BufferedOutputStream(outputStream);
			// The file length is turned into bytes before the file is opened; the byte order is
			// whatever ByteUtils.intToBytes uses.
			byte[] lengthBytes = ByteUtils.intToBytes(Long.valueOf(file.length()).intValue());
			fis = new FileInputStream(file);
			bis = new BufferedInputStream(fis);
			dos = new DataOutputStream(bos);
			// 头部：1、文件名、文件长度，之后是文件内容
			dos.write(1);
			// writeUTF sends a two-byte length followed by the name in modified UTF-8, so the
			// receiver must read it with readUTF or the same format.
			dos.writeUTF(file.getName());
			dos.write(lengthBytes);
			// Copies in 1024-byte chunks, flushing after each so data leaves the buffer as soon as
			// it is read.
			byte[] buffer = new byte[1024];
			int read;
			while ((read = bis.read(buffer)) != -1) {
				dos.write(buffer, 0, read);
				dos.flush();
			}
			// Set only after the last chunk is written; any exception, including a failed connect,
			// leaves -1.
			result = index;
		} catch (Exception e) {
			e.printStackTrace();
			result = -1;
		} finally {
			try {
				if (bis != null) {
					bis.close();
				}
				if (fis != null) {
					fis.close();
				}
				if (dos != null) {
					dos.close();
				} else {
					// 连接失败时还没有输出流替它关闭套接字
					bluetoothSocket.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// sendState becomes 1 on success and 0 on failure, and message 11 is posted after either
		// outcome.
		if (result < 0) {
			mainHandler.sendEmptyMessage(MSG_SEND_FAILED);
			pictureList.get(index).sendState = 0;
		} else {
			pictureList.get(index).sendState = 1;
		}
		mainHandler.sendEmptyMessage(11);
	}

	void addReceivedPicture(String path) {
		PictureItem item = new PictureItem();
		item.path = path;
		// Updates an image view and an adapter, so it must be called on the UI thread.
		receiveImage.setImageBitmap(ImageUtils.queryThumbnail(this, path, 1));
		receivedList.add(item);
		receiveAdapter.notifyDataSetChanged();
	}

	Bitmap loadThumbnail(String path) {
		return ImageUtils.queryThumbnail(this, path, 1);
	}

	void addToSendQueue(int index) {
		// A picture already queued is ignored; a new one is counted, blinks the preview and is
		// posted to sendHandler as what 0 with its index in arg1.
		if (!selectedIndexes.contains(index)) {
			selectedIndexes.add(Integer.valueOf(index));
			notifySendCount();
			previewImage.startAnimation(blinkAnimation);
			Message msg = new Message();
			msg.what = 0;
			msg.arg1 = index;
			sendHandler.sendMessage(msg);
		}
	}

	private void setListeners() {
		btnBack.setOnClickListener(this);
		btnAccept.setOnClickListener(this);
		btnSend.setOnClickListener(this);
		fileListView.setOnItemClickListener(new FolderItemClickListener(this));
		pictureGridView.setOnItemClickListener(new PictureItemClickListener(this));
		previewHoriList.setOnItemClickListener(new PreviewItemClickListener(this));
		previewImage.setOnTouchListener(new PreviewTouchListener(this));
	}

	@Override
	public void onBackPressed() {
		// Back steps up one level: from the preview to the grid (reloading currentFolder), from
		// the grid to the folder list, and from the folder list it leaves the screen.
		switch (viewMode) {
		case 8:
			super.onBackPressed();
			break;
		case 9:
			switchViewMode(8, "");
			break;
		case 10:
			switchViewMode(9, currentFolder);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.btnBack:
			onBackPressed();
			break;
		// 接收
		case R.id.btnAccept:
			switchTab(TAB_RECEIVE);
			break;
		// 发送
		case R.id.btnSend:
			switchTab(TAB_SEND);
			break;
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.blue_main);

		mainRelativeLayout = (RelativeLayout) findViewById(R.id.relMain3);
		fileListView = (ListView) findViewById(R.id.lvPictureFile);
		pictureGridView = (GridView) findViewById(R.id.gridPicture);
		previewHoriList = (HorizontialListView) findViewById(R.id.hlv);
		previewImage = (ImageView) findViewById(R.id.iv);
		deviceNameText = (TextView) findViewById(R.id.tvName);
		btnBack = (Button) findViewById(R.id.btnBack);

		taskNumLayout = (LinearLayout) findViewById(R.id.linTaskNum);
		taskNumText = (TextView) findViewById(R.id.tvTaskNum);
		btnAccept = (Button) findViewById(R.id.btnAccept);
		btnSend = (Button) findViewById(R.id.btnSend);

		receiveHoriList = (HorizontialListView) findViewById(R.id.hlvReceive);
		receiveImage = (ImageView) findViewById(R.id.ivReceive);

		sendLayout = (RelativeLayout) findViewById(R.id.relSend);
		receiveLayout = (RelativeLayout) findViewById(R.id.relReceive);
		setListeners();

		blinkAnimation = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.blue_trans);

		// The extra has the form marker, name, splitter, address. Example: marker + devA +
		// splitter + 00:11:22:33:44:55 gives deviceName devA and remoteAddress 00:11:22:33:44:55;
		// missing either separator throws ArrayIndexOutOfBoundsException.
		String deviceNameAndAddress = getIntent().getStringExtra("nameaddress");
		deviceNameAndAddress = deviceNameAndAddress
				.split(BlueListActivity.BLUETOOTH_NAME_HEAD)[1];
		deviceName = deviceNameAndAddress.split(BlueListActivity.BLUETOOTH_NAME_ADDRESS_SPLITTER)[0];
		remoteAddress = deviceNameAndAddress
				.split(BlueListActivity.BLUETOOTH_NAME_ADDRESS_SPLITTER)[1];
		deviceNameText.setText(deviceName);

		// 获得本地蓝牙适配器
		localAdapter = BluetoothAdapter.getDefaultAdapter();
		// 检查设备兼容性
		if (localAdapter == null) {
			DeviceUtils.showToast("蓝牙暂时不可用", this);
			finish();
		} else {
			// 获得远程设备
			remoteDevice = localAdapter.getRemoteDevice(remoteAddress);
			bluetoothManager = new MBluetoothManager(this,
					new BluetoothEventListener(this));
			progressDialog = new ProgressDialog(this);
			// The receive server starts only if Bluetooth is already on; if it fails to start, a
			// toast is shown and the screen stays open.
			if (bluetoothManager.isEnabled()) {
				try {
					bluetoothManager.initServer();
				} catch (IOException e) {
					DeviceUtils.showToast("蓝牙接收服务启动失败", this);
				}
			}
		}

		scanThread = new ScanThread(this, BaseActivity.sdCardPath);
		
		scanThread.start();
		pictureLoadThread.start();
	}

	@Override
	public Loader<Cursor> onCreateLoader(int arg0, Bundle arg1) {
		// Matches rows whose lowercased Media.DATA equals the lowercased currentFolder, ordered by
		// bucket name; currentFolder must be set before the loader is created.
		return new CursorLoader(this, Media.EXTERNAL_CONTENT_URI,
				queryProjection, "LOWER(" + Media.DATA + ")=?",
				new String[] { currentFolder.toLowerCase() },
				Media.BUCKET_DISPLAY_NAME);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		destroyBluetooth();

		if (folderList != null) {
			folderList.clear();
		}
		folderList = null;
		pictureGridAdapter = null;
		previewAdapter = null;

		// interrupt only requests a stop; a thread ends early only if its own code checks for
		// interruption.
		if (pictureLoadThread != null && pictureLoadThread.isAlive()) {
			pictureLoadThread.interrupt();
			pictureLoadThread = null;
		}

		if (scanThread != null && scanThread.isAlive()) {
			scanThread.interrupt();
			scanThread = null;
		}

		System.gc();
	}

	@Override
	public void onLoadFinished(Loader arg0, Object arg1) {

	}

	@Override
	public void onLoaderReset(Loader arg0) {
	}

	@Override
	public synchronized void onPause() {
		super.onPause();
		// Bluetooth registration is released on pause and taken again in onResume.
		bluetoothManager.unregisterBluetooth();
		StatService.onPause(this);
	}

	@Override
	public synchronized void onResume() {
		super.onResume();
		bluetoothManager.registerBluetooth();
		StatService.onResume(this);
	}

	@Override
	public void onStart() {
		super.onStart();
		// 检查设备状态
		if (!localAdapter.isEnabled()) {
			// 若未开启蓝牙，运行此代码打开蓝牙
			Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
			// Asks the user to turn Bluetooth on, with request code 2, each time the screen starts
			// while it is off.
			startActivityForResult(intent, 2);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
	}
}
