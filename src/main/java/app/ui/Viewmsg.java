/*
 * Main message-list screen. `onCreate` reads screen size and ids from preferences, starts a
 * `StartupThread` and binds the views. It then creates the list, scroll and file handlers and
 * shows the intro pager on the first launch of each version code. Last, it wires pull-to-refresh
 * and the buttons and asks `listHandler` for its first load. The list, adapter, some views and
 * handlers are static, so listeners and static helpers reach them without an instance; `instance`
 * and `msgList` are only set in `onCreate`, so those helpers need it to have run. Picker results
 * pass through `onActivityResult` to a send confirmation, and `onFileChosen` starts the upload.
 */
package app.ui;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.mivator.bluetooth.BlueListActivity;
import com.mivator.menu.ListItem;
import com.mivator.menu.MenuWindow;
import com.mivator.model.MessageRecord;
import com.mivator.tools.DeviceUtils;
import com.mivator.tools.ImageCacheManager;
import com.mivator.tools.Logger;
import com.mivator.tools.SystemInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class Viewmsg extends BaseActivity implements Refreshable, VoidCallback {

    /**
     * Set by the first back press; while it is true, the next back press exits. Because it is
     * static it would outlive an earlier instance, which is why `onCreate` resets it and
     * `exitTimerSet`.
     */
    public static Boolean exitPending = false;
    public static Boolean exitTimerSet = false;

    public static ArrayList<Integer> selectedIds = new ArrayList<Integer>();
    /**
     * Handed to `MainListAdapter` in `initListAdapter`; static, so it is shared by every instance
     * in the process.
     */
    static ArrayList<MessageRecord> messageList = new ArrayList<MessageRecord>();
    public static boolean locked = false;
    ViewPager guidePager;
    private IntroPagerAdapter guideAdapter;
    LinearLayout listLayout;
    RelativeLayout guideLayout;
    LinearLayout mainLayout;
    static MainListAdapter listAdapter;
    static PullToRefreshListView msgList;
    static ProgressBar uploadBar;

    private TextView titleView;
    TextView dragDownView;
    TextView dragUpView;
    private Button settingsButton;
    static Button uploadButton;
    SharedPreferences prefs;
    private final String tag = "Viewmsg";
    int currentPage = 0;
    public static Context applicationContext;

    /**
     * A `TimerTask` can be scheduled only once; scheduling the same task again throws
     * `IllegalStateException`. The schedule in `onKeyDown` is skipped while `exitTimerSet` is
     * true.
     */
    Timer exitTimer = new Timer();
    TimerTask exitTask = new ViewmsgTimerTask(this);

    static ListHandler listHandler;
    static ListScrollHandler scrollHandler;
    FileHandler fileHandler;
    public static String oldestMsgId;
    public static String newestMsgId;
    public static String oldestMsgIdAtReload;
    static String shownLastId;
    static String uploadMessage;
    static int savedScrollPosition;

    /**
     * Assigned in `onCreate` and passed to the adapter by `initListAdapter`, so calling that
     * helper earlier would pass null.
     */
    public static Context instance;
    /**
     * Names the file in the camera folder on external storage; requests 1337 and 5 both build the
     * same path from it.
     */
    String cameraFileName = null;
    /**
     * Loaded in `onCreate` from preferences, defaulting to 200 each when nothing is stored.
     */
    public static int screenWidth;
    public static int screenHeight;

    /**
     * Builds the filter popup. The numeric ids 1 to 6 are what ImageMenuListener receives, so
     * changing an id or its order changes which filter runs.
     */
    static void showFilterMenu(Viewmsg activity, View anchor) {
        ListItem allItem = new ListItem(1, "全部消息",
                activity.getResources().getDrawable(R.drawable.all_files), null);
        ListItem picsItem = new ListItem(2, "图片",
                activity.getResources().getDrawable(R.drawable.pics), null);
        ListItem filesItem = new ListItem(3, "文件",
                activity.getResources().getDrawable(R.drawable.only_files), null);
        ListItem lockedItem = new ListItem(4, "已经锁定",
                activity.getResources().getDrawable(R.drawable.locked_files), null);
        // Only the contacts and settings entries carry a trailing arrow drawable; the others pass
        // null.
        ListItem contactsItem = new ListItem(5, "联系人",
                activity.getResources().getDrawable(R.drawable.linkman),
                activity.getResources().getDrawable(R.drawable.arrow_gray));
        ListItem settingsItem = new ListItem(6, "设置",
                activity.getResources().getDrawable(R.drawable.settings),
                activity.getResources().getDrawable(R.drawable.arrow_gray));
        MenuWindow menu = new MenuWindow(activity.getApplicationContext(), 1);
        menu.addItem(allItem);
        menu.addItem(picsItem);
        menu.addItem(filesItem);
        menu.addItem(lockedItem);
        menu.addItem(contactsItem);
        menu.addItem(settingsItem);
        menu.show(anchor);
        menu.setItemListener(new ImageMenuListener(activity));
    }

    private void showToast(int msgId) {
        DeviceUtils.showToast(getString(msgId), this);
    }

    /**
     * The dialog shows the file name and has only a positive button; `SendFileListener` gets that
     * file, and leaving the dialog any other way sends nothing.
     */
    private void showSendConfirm(File f) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        SendFileListener listener = new SendFileListener(this, f);
        builder.setTitle("确认发送").setMessage(f.getName())
                .setPositiveButton("发送至电脑", listener).show();
    }

    /**
     * Upload popup. Ids 1, 2, 3, 7 and 9 are not contiguous; OtherFileListener dispatches on
     * these exact values.
     */
    static void showUploadMenu(Viewmsg activity, View anchor) {
        ListItem picsItem = new ListItem(1, "上传图片",
                activity.getResources().getDrawable(R.drawable.pics), null);
        ListItem apkItem = new ListItem(2, "上传Apk应用",
                activity.getResources().getDrawable(R.drawable.apk_files), null);
        ListItem otherItem = new ListItem(3, "上传其它文件",
                activity.getResources().getDrawable(R.drawable.other_files), null);
        ListItem textItem = new ListItem(7, "上传文本",
                activity.getResources().getDrawable(R.drawable.txt_files), null);
        ListItem bluetoothItem = new ListItem(9, "面对面传输",
                activity.getResources().getDrawable(R.drawable.bluetooth),
                activity.getResources().getDrawable(R.drawable.arrow_red));
        MenuWindow menu = new MenuWindow(activity.getApplicationContext(), 1);
        menu.addItem(picsItem);
        menu.addItem(apkItem);
        menu.addItem(otherItem);
        menu.addItem(textItem);
        menu.addItem(bluetoothItem);
        menu.show(anchor);
        menu.setItemListener(new OtherFileListener(activity));
    }

    /**
     * One-button notice; its button is handled by `InvalidTypeListener`.
     */
    private void showInvalidTypeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        InvalidTypeListener listener = new InvalidTypeListener(this);
        builder.setTitle("提示")
                .setMessage("您选择的不是有效的文件类型")
                .setPositiveButton("确定", listener).show();
    }

    /**
     * Returns epoch milliseconds for text in the form `yyyy-MM-dd HH:mm:ss`, read in the default
     * time zone. It returns null for empty text or for text that fails to parse. A null argument
     * reaches `equals` outside the try, so callers must pass a non-null string.
     */
    public static Long parseTime(String timeText) {
        Long timeTag = null;
        if (!timeText.equals("")) {
            // A new formatter on each call means no instance is shared between threads, and
            // `SimpleDateFormat` instances are not thread-safe.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
                    Locale.getDefault());
            try {
                Date d = sdf.parse(timeText);
                timeTag = d.getTime();
            } catch (ParseException e) {
            } catch (NullPointerException e) {
            }
        }
        return timeTag;
    }

    static void openBluetoothList(Viewmsg activity) {
        Intent intent = new Intent(activity.getApplicationContext(), BlueListActivity.class);
        // Passes the stored `UNIQUE` preference as the username, or an empty string when it is
        // absent.
        intent.putExtra("username", activity.prefs.getString("UNIQUE", ""));
        activity.startActivity(intent);
    }

    static void initListAdapter() {
        // Each call builds a new adapter and replaces the list's current one; `msgList` and
        // `instance` must already be set by `onCreate`.
        listAdapter = new MainListAdapter(messageList, instance);
        msgList.setAdapter(listAdapter);
        listAdapter.setListener(new ItemListener());
    }

    static void initScrollListener() {
        msgList.setOnScrollListener(new ScrollListener());
    }

    private void exitApp() {
        // Releases the image cache started in `onCreate`, then finishes the activity.
        ImageCacheManager.instance.release();
        finish();
    }

    /**
     * Only RESULT_OK is handled, so a cancelled picker does nothing. Request codes: 100 and 1337
     * camera, 1 gallery, 2 file, 3 audio, 4 video, 5 crop result, 6 text file, 101 refresh.
     * Any other code shows the invalid-type dialog.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Activity.RESULT_OK == resultCode) {
            String fileName = null;
            switch (requestCode) {
                case 100:
                    // 相机
                    Uri uri = data.getData();
                    // The returned URI's path is used directly as a file path, with no existence
                    // check before the confirmation.
                    fileName = uri.getPath();
                    Logger.debug("==========", "camera fixed uri:" + fileName);
                    File f = new File(fileName);
                    showSendConfirm(f);
                    break;
                case 1: // 相册
                    Uri fileUri = data.getData();
                    try {
                        // Only the `DATA` column is requested, and the first row gives the file
                        // path.
                        Cursor c = managedQuery(fileUri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
                        if (c != null) {
                            int actualFilePathColumn = c
                                    .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                            c.moveToFirst();
                            fileName = c.getString(actualFilePathColumn);
                            // Lowercasing with `Locale.ENGLISH` keeps the suffix test independent
                            // of the device language. The suffixes are checked without a dot, so
                            // `a.JPG` becomes `a.jpg` and passes.
                            String lowerName = fileName.toLowerCase(Locale.ENGLISH);
                            if (!(lowerName.endsWith("jpg") || lowerName.endsWith("png")
                                    || lowerName.endsWith("gif") || lowerName
                                    .endsWith("jpeg"))) {
                                showInvalidTypeDialog();
                                return;
                            }
                            File file = new File(fileName);
                            if (file.isFile()) {
                                showSendConfirm(file);
                            }
                        } else {
                            showInvalidTypeDialog();
                        }

                    } catch (Exception e) {
                    }
                    break;
                case 2: // 文件
                    Uri fileuri = data.getData();
                    fileName = fileuri.getPath();

                    // The test is case-sensitive and needs no dot: `x.apk` passes, `x.APK` does
                    // nothing, and a non-apk choice shows no dialog.
                    if (fileName.endsWith("apk")) {
                        Uri uri2 = data.getData();
                        File file2 = new File(uri2.getPath());
                        if (file2.isFile()) {
                            showSendConfirm(file2);
                        }
                    }
                    break;
                case 3:
                    Uri uriAudio = data.getData();
                    Cursor cursor = getContentResolver().query(uriAudio, null, null, null, null);
                    try {
                        // Only the first row's `DATA` column is used. A null cursor throws inside
                        // the try and ends in the empty catch, and the finally closes any non-null
                        // cursor.
                        if (cursor.moveToNext()) {
                            String audioPath = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
                            File audioFile = new File(audioPath);
                            showSendConfirm(audioFile);
                        }
                    } catch (Exception e) {
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                    break;
                case 4:
                    Uri uriVideo = data.getData();
                    Cursor cursorVideo = getContentResolver().query(uriVideo, null, null, null, null);
                    try {
                        // Same lookup as the audio case, but reading the video `DATA` column.
                        if (cursorVideo.moveToNext()) {
                            String videoPath = cursorVideo.getString(cursorVideo.getColumnIndex(MediaStore.Video.VideoColumns.DATA));
                            File videoFile = new File(videoPath);
                            showSendConfirm(videoFile);
                        }
                    } catch (Exception e) {
                    }
                    break;
                case 5:
                    // The bitmap comes back as the `data` parcelable from the crop started under
                    // request 1337. It is saved as a quality-100 JPEG over the same camera path.
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        Bitmap imageBitmap = (Bitmap) extras.getParcelable("data");
                        String path = Environment.getExternalStorageDirectory()
                                + "/mivator/camera/" + cameraFileName;
                        // The stream is closed, which also flushes it, on every path.
                        try (FileOutputStream fos = new FileOutputStream(path)) {
                            imageBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                        } catch (Exception e) {
                        }
                        // After `recycle` the bitmap must not be drawn or compressed again, so it
                        // is recycled only once the write is done.
                        imageBitmap.recycle();
                        showSendConfirm(new File(path));
                    }
                    break;
                case 1337: // 相机
                    File cameraFile = new File(Environment
                            .getExternalStorageDirectory()
                            + "/mivator/camera/"
                            + cameraFileName);
                    // The uncropped photo is offered first; the crop is then launched for a 1:1,
                    // 300×300 image returned inline. Its result comes back as request 5, which
                    // overwrites the same file and asks again.
                    showSendConfirm(cameraFile);
                    Uri auri = Uri.fromFile(cameraFile);
                    Intent intent = new Intent("com.android.camera.action.CROP");
                    intent.setDataAndType(auri, "image/*");
                    intent.putExtra("crop", "true");
                    intent.putExtra("aspectX", 1);
                    intent.putExtra("aspectY", 1);
                    intent.putExtra("outputX", 300);
                    intent.putExtra("outputY", 300);
                    intent.putExtra("return-data", true);
                    startActivityForResult(intent, 5);
                    break;
                case 6:
                    // The path arrives as the `filePath` string extra, and only an existing
                    // regular file reaches the confirmation.
                    String textPath = data.getStringExtra("filePath");
                    File textFile = new File(textPath);
                    if (textFile.exists() && textFile.isFile()) {
                        showSendConfirm(textFile);
                    }
                    break;
                // Listed so that this result does nothing, instead of falling through to the
                // invalid-type dialog under `default`.
                case 7:
                    break;
                case 101:
                    DeviceUtils.showToast("正在刷新数据", this);
                    // Sends the same message 7 that `onCreate` sends for the first load.
                    listHandler.sendEmptyMessage(7);
                    break;
                default:
                    showInvalidTypeDialog();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the `release` call in `exitApp`.
        ImageCacheManager.instance.start();
        applicationContext = getApplicationContext();
        prefs = getSharedPreferences("mivator_preferences",
                Activity.MODE_PRIVATE);
        // These keys are read exactly as written; the default of 200 applies when they were never
        // stored.
        screenWidth = prefs.getInt("CREEN_WIDTH", 200);
        screenHeight = prefs.getInt("CREEN_HEIGHT", 200);

        // These fields are not declared in this class, so they belong to `BaseActivity`; both
        // default to an empty string.
        xmppUsername = prefs.getString("XMPP_USERNAME", "");
        imei = prefs.getString("IMEI", "");

        // Started before `setContentView`, so at this point none of the views below is bound yet.
        new StartupThread(this).start();
        setContentView(R.layout.viewmsg);
        Intent intent = getIntent();
        locked = intent.getBooleanExtra("isLock", false);
        mainLayout = (LinearLayout) findViewById(R.id.linMain);
        uploadBar = (ProgressBar) findViewById(R.id.upload_pb);
        guidePager = (ViewPager) findViewById(R.id.pager);
        listLayout = (LinearLayout) findViewById(R.id.llayout);
        guideLayout = (RelativeLayout) findViewById(R.id.relGuid);
        msgList = (PullToRefreshListView) findViewById(R.id.msgList);
        settingsButton = (Button) findViewById(R.id.settings_button);
        uploadButton = (Button) findViewById(R.id.upload_button);
        titleView = (TextView) findViewById(R.id.title_uni);
        dragDownView = (TextView) findViewById(R.id.tvDragdownBg);
        dragUpView = (TextView) findViewById(R.id.tvDragupBg);
        // Static flags keep their values from any earlier instance in the same process, so they
        // are cleared for this one.
        exitPending = false;
        exitTimerSet = false;
        instance = this;

        // The handlers must exist before the first `sendEmptyMessage` at the end of this method
        // and before any listener uses them.
        listHandler = new ListHandler(Viewmsg.this);
        scrollHandler = new ListScrollHandler(Viewmsg.this);
        fileHandler = new FileHandler(Viewmsg.this);
        int networkCategory = SystemInfo.getNetworkType(this);

        switch (networkCategory) {
            case 1: // 3g
                showToast(R.string.using_3g_net);
                break;
            case 2: // 2g
                showToast(R.string.using_2g_net);
                break;
            default:
                break;
        }
        int versionCode = SystemInfo.getVersionCode(this);
        // The key includes the version code, for example `SHARED_FIRST_LOGIN12` for version 12.
        // The intro therefore shows once after each new version, and the stored false stops it
        // from showing again.
        String flag = "SHARED_FIRST_LOGIN" + versionCode;
        if (prefs.getBoolean(flag, true)) {
            flag = "SHARED_FIRST_LOGIN" + versionCode;
            prefs.edit().putBoolean(flag, false).commit();

            guideAdapter = new IntroPagerAdapter(getApplicationContext());
            guidePager.setAdapter(guideAdapter);
            guidePager.setOnPageChangeListener(new GuidePageListener(Viewmsg.this));
            // The main layout stays hidden until the last intro page's click listener runs.
            guideAdapter.getPage(guideAdapter.getCount() - 1).setOnClickListener(new GuideFinishListener(Viewmsg.this));
            mainLayout.setVisibility(View.GONE);
            guideLayout.setVisibility(View.VISIBLE);
        } else {
            mainLayout.setVisibility(View.VISIBLE);
            guideLayout.setVisibility(View.GONE);
        }

        // This activity serves as both the refresh and the load-more listener, through its
        // `Refreshable` and `VoidCallback` methods.
        msgList.setOnRefreshListener(Viewmsg.this);
        msgList.setOnLoadMoreListener(Viewmsg.this);
        msgList.setOnHeaderStateListener(new RefreshListener(Viewmsg.this));
        msgList.setOnFooterStateListener(new LoadMoreListener(Viewmsg.this));

        settingsButton.setOnClickListener(new SettingsClickListener(Viewmsg.this));
        uploadButton.setOnClickListener(new UploadClickListener(Viewmsg.this));
        listHandler.sendEmptyMessage(7);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After the image cache is released, the process is ended with `restartPackage` and then
        // `killProcess` on its own pid. An exception on that path falls back to `System.exit(0)`.
        exitApp();

        try {
            ActivityManager activityManager = (android.app.ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            activityManager.restartPackage(getPackageName());
            super.onDestroy();
            android.os.Process.killProcess(android.os.Process.myPid());
        } catch (Exception ex) {
            System.exit(0);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent msg) {
        // The first back press arms the exit and schedules `exitTask` after 2000 ms unless
        // `exitTimerSet` is true; a second press while armed calls `exitApp`.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (exitPending == false) {
                exitPending = true;
                DeviceUtils.showToast("再按一次退出程序", this);
                if (!exitTimerSet) {
                    exitTimer.schedule(exitTask, 2000);
                }
            } else {
                exitApp();
            }
        } else if (keyCode == KeyEvent.KEYCODE_HOME) {
            exitApp();
        }
        // Every key is reported as unhandled, including the back key handled above.
        return false;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes later `getIntent` calls, such as the `renew` check in
        // `onResume`, see the new extras.
        setIntent(intent);
        DeviceUtils.showToast("正在刷新数据", this);
        listHandler.sendEmptyMessage(4);
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        Intent res = getIntent();
        // The `renew` extra is not removed here, so each resume while this intent is current
        // repeats the refresh.
        if (res.getBooleanExtra("renew", false)) {
            DeviceUtils.showToast("正在刷新数据", this);
            listHandler.sendEmptyMessage(7);
            // Calling `run` directly executes the task on the UI thread before `onResume`
            // continues.
            new RenewTask(Viewmsg.this).run();
        }
        String unique = prefs.getString("UNIQUE", "");
        titleView.setText(unique);
        // The title and its click listener are rebuilt on each resume, so they use the current
        // `UNIQUE` preference or an empty string.
        titleView.setOnClickListener(new TitleClickListener(Viewmsg.this, unique));
        StatService.onResume(this);
    }

    @Override
    public void onLoadStart() {
        // The adapter exists only after `initListAdapter` has run, so an early call skips the
        // refresh.
        if (listAdapter != null) {
            listAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onFileChosen(File f) {
        // The file handler is told first, then the upload task receives the absolute path and an
        // empty second argument; `chooserShown` comes from `BaseActivity` and is cleared after.
        fileHandler.sendEmptyMessage(0);
        new FileUploadTask(this).execute(new String[]{f.getAbsolutePath(), ""});
        chooserShown = false;
    }

    @Override
    public void onDone() {
        // Sends the same message 4 that `onNewIntent` sends.
        listHandler.sendEmptyMessage(4);
    }

    @Override
    public void refresh() {
        listHandler.sendEmptyMessage(3);
    }

    @Override
    public void onRelease() {
        // `progressDialog` belongs to `BaseActivity` and is null when no dialog has been created.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

}
