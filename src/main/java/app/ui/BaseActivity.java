/*
 * Abstract activity base holding shared state and helpers for the app's screens: a content
 * resolver for media store thumbnail lookups, a thread pool for icon loading, a file chooser
 * dialog over external storage, a two-level suffix search and a long-press message menu. Many
 * members are static and are read by helper classes in this package, so the most recently created
 * activity or list overwrites appContext, progressDialog and currentAdapter. Subclasses supply
 * onFileChosen, onLoadStart and onRelease; onRelease runs from onDestroy after any alert dialog is
 * dismissed.
 */
package app.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.mivator.menu.ActionMenu;
import com.mivator.menu.ListItem;
import com.mivator.model.MessageRecord;
import com.mivator.tools.Logger;
import com.mivator.tools.MessageStore;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseActivity extends Activity {

	protected AlertDialog alertDialog;
	Button submitButton;
	Button upButton;
	Dialog chooserDialog;
	protected boolean chooserShown;

	protected boolean showFolders;
	protected boolean chooseFolderMode;


	/**
	 * Names shown in the chooser, folders first; entry i matches row i of the adapter
	 * loadDirectory builds, except for the single empty-folder placeholder row.
	 */
	List<String> fileNames = new ArrayList<String>();

	LinearLayout memoLayout;
	ListView listView;

	protected String searchSuffix;
	protected String imageUrl;
	protected String msgId;
	protected static ProgressDialog progressDialog;
	/**
	 * Set in onCreate; both thumbnail lookups need it.
	 */
	ContentResolver cr;

	/**
	 * Returns the DATA path of the thumbnail for a media store image id, or null when none. The
	 * where clause already filters by IMAGE_ID, and the loop checks each row's id again, taking
	 * the first match.
	 */
	private String queryThumbnailPath(int origId) {
		String thumbnailPath = null;

		String[] projection = { MediaStore.Images.Thumbnails.IMAGE_ID,
				MediaStore.Images.Thumbnails.DATA, };
		String whereClause = MediaStore.Images.Thumbnails.IMAGE_ID + "="
				+ origId;
		String orderBy = null;

		Cursor c = cr.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
				projection, whereClause, null, orderBy);
		if (c.moveToFirst()) {
			int imageIdColumn = c
					.getColumnIndex(MediaStore.Images.Thumbnails.IMAGE_ID);
			int thumbnailPathColumn = c
					.getColumnIndex(MediaStore.Images.Thumbnails.DATA);
			do {
				int curOrigId = c.getInt(imageIdColumn);
				String curThumbnailPath = c.getString(thumbnailPathColumn);
				if (curOrigId == origId) {
					thumbnailPath = curThumbnailPath;
					break;
				}
			} while (c.moveToNext());
		}
		c.close();

		return thumbnailPath;
	}

	/**
	 * Maps a file path to its media store image _ID by an exact DATA match, then to that image's
	 * thumbnail path; returns null when either lookup finds nothing.
	 */
	static String findThumbnailPath(BaseActivity activity, String path) {
		String thumbnailPath = null;

		String[] projection = { MediaStore.Images.Media._ID,
				MediaStore.Images.Media.DATA };
		Cursor c = activity.cr.query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
				MediaStore.Images.Media.DATA + "=?", new String[] { path },
				null);
		if (c != null) {
			// A path with no media store row gives an empty cursor and no thumbnail.
			if (c.moveToFirst()) {
				String result = activity.queryThumbnailPath(c.getInt(c
						.getColumnIndex(MediaStore.Images.Media._ID)));
				if (result != null) {
					thumbnailPath = result;
				}
			}
			c.close();
		}
		return thumbnailPath;
	}

	public static String xmppUsername, imei;

	/**
	 * Returns the text after the last '/', e.g. "/sdcard/mivator/a.jpg" gives "a.jpg". Because
	 * split drops trailing empty strings, "/a/b/" gives "b". Null or empty input gives "".
	 */
	protected static String getFileName(String path) {
		String fileName = "";
		if (path != null && path.length() > 0) {
			String[] pathSplit = path.split("/");
			fileName = pathSplit[pathSplit.length - 1];
		}
		return fileName;
	}

	public static Context appContext;
	ExecutorService threadPool;
	/**
	 * Adapter of the list shown last, whether the chooser or the APK list; loadVisibleIcons reads
	 * rows from it.
	 */
	static SimpleAdapter currentAdapter;

	/**
	 * Read once when the class loads; appBasePath is the same "mivator" folder ApplicationGlobal
	 * creates.
	 */
	public static String sdCardPath = Environment
			.getExternalStorageDirectory().getAbsolutePath();
	public static String appBasePath = sdCardPath + "/mivator";

	static ListHandler deleteListHandler = null;
	static int deleteScrollPosition;
	static int deleteListRequest;
	static ListScrollHandler deleteScrollHandler = null;
	static Activity deleteActivity;

	/**
	 * Parameters go into static fields that DeleteTask reads, so a second call before the
	 * first task ends replaces the callbacks of the first.
	 */
	static void deleteMessage(String msgId, ListHandler listHandler,
			ListScrollHandler scrollHandler, Activity activity, int scrollPosition,
			int listRequest) {
		deleteListHandler = listHandler;
		deleteScrollHandler = scrollHandler;
		deleteScrollPosition = scrollPosition;
		deleteActivity = activity;
		deleteListRequest = listRequest;
		new DeleteTask().execute(new String[] { msgId });
	}

	/**
	 * Builds a five-item menu for one message: lock or unlock (id 4 or 5, chosen from
	 * MessageStore's current lock state), then share 6, copy 3, forward 1 and delete 2, in that
	 * order. appContext must already be set by onCreate. With showBottom the menu shows at parent;
	 * otherwise it is placed using the row view's measured height and width.
	 */
	public static void showFileMenu(ArrayList<MessageRecord> msgList,
			View parent, String messageKey, String content, int msgPosition,
			View view, boolean showBottom, ListHandler listHandler,
			ListScrollHandler scrollHandler, Activity activity,
			int scrollPosition, int listRequest, Context context) {

		ListItem deleteItem = new ListItem(
				2, "删除", appContext
						.getResources().getDrawable(R.drawable.trashbin), null);
		ListItem forwardItem = new ListItem(
				1, "转发", appContext
						.getResources().getDrawable(R.drawable.sms), null);
		ListItem copyItem = new ListItem(
				3, "复制", appContext
						.getResources()
						.getDrawable(R.drawable.copyall), null);
		ListItem shareItem = new ListItem(
				6, "分享", appContext
						.getResources().getDrawable(R.drawable.share), null);

		boolean lock = MessageStore.getInstance(appContext.getApplicationContext()).isLocked(messageKey);
		ListItem lockItem = null;
		if (!lock) {
			lockItem = new ListItem(
					4, "锁定", appContext
							.getResources().getDrawable(R.drawable.lock), null);
		} else {
			lockItem = new ListItem(
					5, "解锁", appContext
							.getResources().getDrawable(R.drawable.unlocked),
					null);
		}

		ActionMenu barMenu = new ActionMenu(
				appContext.getApplicationContext(), 0);
		barMenu.addItem(lockItem);
		barMenu.addItem(shareItem);
		barMenu.addItem(copyItem);
		barMenu.addItem(forwardItem);
		barMenu.addItem(deleteItem);

		if (showBottom) {
			barMenu.showAt(parent);
		} else {
			barMenu.showAt(parent, view.getMeasuredHeight(),
					view.getMeasuredWidth());
		}
		// The listener is attached after the menu is shown and receives the lock state read above,
		// along with all the list callbacks it passes on.
		barMenu.setSelectionListener(new MessageMenuListener(
				lock, context,msgList, msgPosition,
						messageKey, view, content,
						listHandler, scrollHandler, activity, scrollPosition,
						listRequest));

	}

	/**
	 * Queues one IconLoadTask per position from first up to, but not including, last, e.g. first 3
	 * and last 8 queue rows 3 to 7. Only rows with both an icon and a path qualify, so folder
	 * rows, which have a null Filepath, are skipped. Positions must lie inside currentAdapter's
	 * range.
	 */
	static void loadVisibleIcons(BaseActivity activity, int first, int last) {
		for (; first < last; first++) {
			HashMap item = (HashMap) currentAdapter.getItem(first);
			if (item.get("fileicon") != null && item.get("Filepath") != null) {
				activity.threadPool.submit(new IconLoadTask(activity, item));
			}
		}
	}

	/**
	 * Every row gets the generic APK icon, and ApkBrowserAdapter replaces it with the real package
	 * icon when binding. An empty list gives an empty adapter, unlike loadDirectory's placeholder
	 * row.
	 */
	static void showApkList(BaseActivity activity, List<File> files) {
		ArrayList<HashMap<String, Object>> listitem = new ArrayList<HashMap<String, Object>>();
		int count = files.size();
		if (count > 0) {
			for (int i = 0; i < count; i++) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				String path = files.get(i).getPath();
				map.put("fileicon", R.drawable.apk_files);
				map.put("Filepath", path);
				map.put("Filename", files.get(i).getName());
				listitem.add(map);
			}
		}
		currentAdapter = new ApkBrowserAdapter(activity, listitem,
				new String[] { "fileicon", "Filename", "Filepath" },
				new int[] { R.id.fileicon, R.id.Filename, R.id.Filepath });
		activity.listView.setDivider(null);
		activity.listView.setAdapter(currentAdapter);
	}

	static void startDownload(BaseActivity activity, String url) {
		activity.currentTask = new ImageDownloadTask(activity, (byte) 0).execute(new String[] { url });
	}

	static void bindListListeners(BaseActivity activity) {
		activity.listView.setOnItemSelectedListener(new ItemSelectedListener(activity));
		activity.listView.setOnItemClickListener(new FoundFileClickListener(activity));
	}

	Handler uiHandler = new NotifyHandler(this);

	/**
	 * Result list of the suffix search, replaced on each searchFiles call.
	 */
	List<File> foundFiles;

	public abstract void onFileChosen(final File chosenFile);

	protected final void searchFiles(String suffix) {

		// findFilesBySuffix appends into this list, so it must exist before the background search
		// starts.
		foundFiles = new ArrayList<File>();
		this.searchSuffix = suffix;
		new FileChooseTask(this, (byte) 0).execute(new String[] { sdCardPath, suffix });

	}

	/**
	 * Depth-first walk that appends matches into the shared foundFiles list and returns that same
	 * list. Started at 0, it checks the root's files and files one folder down, then stops at
	 * level 2. For example, /sdcard/a.apk and /sdcard/Download/b.apk match, but
	 * /sdcard/Download/x/c.apk is never reached. Hidden folders (names starting with '.') are
	 * skipped, hidden files are not, and the suffix match is case-sensitive.
	 */
	public final List<File> findFilesBySuffix(File path, String suffix,
			int iterationCount) {

		if (iterationCount >= 2) {// 只搜索两层目录
			return foundFiles;
		}

		File[] file_list = path.listFiles();
		// listFiles returns null for an unreadable folder or one that is not a directory; such a
		// folder adds nothing.
		if (file_list == null) {
			return foundFiles;
		}
		for (File file : file_list) {
			if (file.isFile()) {
				if (file.getName().endsWith(suffix)) {
					foundFiles.add(file);
				}
			} else {
				if (file.isDirectory()) {
					if (!file.getName().substring(0, 1).equals(".")) {
						findFilesBySuffix(file, suffix, iterationCount + 1);
					}
				}
			}
		}

		return foundFiles;
	}

	/**
	 * Opens the chooser dialog and clears selectedFile. File mode hides the submit button; folder
	 * mode hides the memo area and shows submit. The up button starts hidden, and loadDirectory
	 * shows it once below the root. If storage is not mounted, no listing is loaded.
	 */
	protected final void showFileChooser() {
		chooserShown = true;
		selectedFile = null;

		chooserDialog = new Dialog(this, R.style.TANCStyle);
		chooserDialog.show();

		LayoutInflater factory = LayoutInflater
				.from(getApplicationContext());
		final View pickDialoglayout = factory.inflate(
				R.layout.choose_file_dialog, null);
		chooserDialog.setContentView(pickDialoglayout);
		TextView titleView = (TextView) pickDialoglayout
				.findViewById(R.id.fileUp_title);

		if (!chooseFolderMode) {
			titleView.setText("请选择文件");
		} else {
			titleView.setText("请选择保存文件夹");
		}

		chooserDialog.setOnCancelListener(new ResetCancelListener(this));

		memoLayout = (LinearLayout) pickDialoglayout
				.findViewById(R.id.fileUp_memo);

		upButton = (Button) pickDialoglayout.findViewById(R.id.btnUp);
		submitButton = (Button) pickDialoglayout.findViewById(R.id.btnSubmit);

		if (!chooseFolderMode) {
			submitButton.setVisibility(View.GONE);
		} else {
			memoLayout.setVisibility(View.GONE);
			submitButton.setVisibility(View.VISIBLE);
		}

		upButton.setVisibility(View.GONE);

		listView = (ListView) pickDialoglayout.findViewById(R.id.listview);

		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {

			currentPath = sdCardPath;
			loadDirectory(currentPath);
		}

		listView.setOnItemClickListener(new DirItemClickListener(this));
		submitButton.setOnClickListener(new ChooserSubmitListener(this));
		upButton.setOnClickListener(new ParentDirClickListener(this));

	}

	/**
	 * Rebuilds fileNames and the adapter: hidden entries are dropped, and folders come before
	 * files, each group sorted ignoring case. In folder mode only folders are listed. Rows are
	 * built from currentPath rather than path, so callers must set currentPath to the same folder
	 * first.
	 */
	void loadDirectory(String path) {

		File[] file_list = new File(path).listFiles();
		// An unreadable folder lists as empty.
		if (file_list == null) {
			file_list = new File[0];
		}
		ArrayList<String> files = new ArrayList<String>();
		ArrayList<String> folders = new ArrayList<String>();
		fileNames.clear();

		for (File file : file_list) {
			if (chooseFolderMode) {
				if (file.isDirectory()) {
					if (!file.getName().substring(0, 1).equals(".")) {
						Logger.log("jdoe", file.getName());
						folders.add(file.getName());
					}
				}
			} else {

				if (!file.getName().substring(0, 1).equals(".")) {
					if (file.isDirectory()) {
						folders.add(file.getName());
					} else {
						files.add(file.getName());
					}
					Logger.log("jdoe", file.getName());
				}
			}
		}

		Collections.sort(folders, String.CASE_INSENSITIVE_ORDER);
		Collections.sort(files, String.CASE_INSENSITIVE_ORDER);

		fileNames.addAll(folders);
		fileNames.addAll(files);

		int count = fileNames.size();
		ArrayList<HashMap<String, Object>> listitem = new ArrayList<HashMap<String, Object>>();

		if (count > 0) {
			for (int i = 0; i < count; i++) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				String name = fileNames.get(i);

				// A file row gets the text icon and its full path, which makes it eligible for
				// loadVisibleIcons; a folder row gets a null path.
				if (new File(currentPath + "/" + name).isFile()) {
					map.put("fileicon", R.drawable.txt);
					map.put("Filepath", currentPath + "/" + name);
				} else {
					map.put("fileicon", R.drawable.forder);
					map.put("Filepath", null);
				}

				map.put("Filename", name);
				listitem.add(map);
			}
		} else {
			// An empty folder gets one placeholder row with no icon and no path, so the list is
			// never blank.
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("fileicon", null);
			map.put("Filename", "<空文件夹>");
			map.put("Filepath", null);
			listitem.add(map);
		}

		currentAdapter = new FileBrowserAdapter(this, listitem,
				new String[] { "fileicon", "Filename", "Filepath" },
				new int[] { R.id.fileicon, R.id.Filename, R.id.Filepath });
		// The scroll listener gets this activity, so it can reach the shared adapter and thread
		// pool used for icon loading.
		listView.setOnScrollListener(new ScrollLoadListener(this));
		listView.setDivider(null); 
		listView.setAdapter(currentAdapter);

		Logger.log("jdoe", "currentpath===" + currentPath + "=====dir===="
				+ sdCardPath);
		// The up button is hidden and disabled at the storage root, and shown and enabled anywhere
		// below it.
		if (currentPath.equals(sdCardPath)) {
			upButton.setEnabled(false);
			upButton.setVisibility(View.GONE);
		} else {
			upButton.setVisibility(View.VISIBLE);
			upButton.setEnabled(true);
		}

	}

	/**
	 * Folder shown in the chooser; set to sdCardPath each time the chooser opens on mounted
	 * storage.
	 */
	String currentPath;

	String selectedFile;

	public abstract void onLoadStart();

	public abstract void onRelease();

	/**
	 * Returns the "content" string of the first element of a JSON array, e.g. [{"content":"hi"}]
	 * gives "hi". An empty array, a first object without "content", or text that fails to parse
	 * gives "".
	 */
	static String parseContentFromJson(String json) {
		try {
			JSONArray jsonArray = new JSONArray(json);
			if (jsonArray.length() > 0) {
				JSONObject jo = (JSONObject) jsonArray.get(0);
				if (jo.has("content")) {
					return jo.getString("content");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Delegates to the application context, so the Application's own getCacheDir, such as
	 * ApplicationGlobal's webCache override, decides the folder.
	 */
	@Override
	public File getCacheDir() {
		return getApplicationContext().getCacheDir();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		new PlaceholderTask(this, (byte) 0).execute("");

		appContext = this;
		// Five threads per processor, e.g. 20 on a four-core device, shared by every icon load
		// queued from this activity.
		threadPool = Executors.newFixedThreadPool(Runtime.getRuntime()
				.availableProcessors() * 5);
		cr = getContentResolver();
		// progressDialog is static, so each new activity replaces the previous activity's dialog.
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("正在加载...");

	}

	ProgressDialog loadingDialog;

	/**
	 * Only id 0 builds a dialog: a cancelable, horizontal-style download progress dialog whose
	 * cancel listener is given this activity. Any other id returns null.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {

		Dialog dialog = null;

		switch (id) {
		case 0:
			loadingDialog = new ProgressDialog(this);
			loadingDialog.setMessage("正在下载...请稍后");
			loadingDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			loadingDialog.setCancelable(true);
			loadingDialog.setOnCancelListener(new TaskCancelListener(this));
			loadingDialog.show();
			dialog = loadingDialog;
			break;
		default:
			break;
		}

		return dialog;

	}

	AsyncTask<?, ?, ?> currentTask;
	int firstVisible;
	int visibleCount;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (alertDialog != null) {
			alertDialog.dismiss();
		}

		onRelease();
	}

}
