/*
 * Screen that lists the files sent to the device for a given key: tab1 shows entries arriving from
 * the server, and tab2 shows the files already saved locally. onCreate checks the stored user and
 * the key and creates the key's folders. For type pic or file it runs a RemoteFetchTask that
 * announces the screen and then starts a PollingThread. Polling adds FileInfo entries to
 * remoteItems through handler, ThumbnailLoader downloads them, and RemoteListAdapter binds them
 * with ThumbLoader on executor. The helper classes read and write this activity's package-private
 * fields directly. The confirm button returns the key, and onDestroy announces going offline and
 * clears running.
 */
package com.mivator.external;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TabHost;

import com.mivator.model.FileInfo;
import com.mivator.tools.DeviceUtils;
import com.mivator.tools.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.ui.BaseActivity;
import app.ui.R;
import app.ui.Splash_Activity;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class getFileList extends Activity
{
    private String type;
    
    /**
     * Taken from the key extra, and set to null in onCreate when it would lead outside saveDir.
     */
    String       appKey;
    String             imei;
    LayoutInflater   inflater;
    
    PollingThread      pollThread;
    SharedPreferences prefs;
    
    String              uid;
    String             version;
    
    RemoteListAdapter   adapter;
    
    ViewHolder        holder;
    /**
     * Read by the polling loop before each round; onDestroy clears it to end polling.
     */
    boolean             running  = true;
    float               density  = 1.0f;
    GridView               gridView;
    /**
     * Created with the activity on the UI thread, so runnables posted to it from background
     * threads run on the UI thread.
     */
    Handler             handler  = new Handler();
    GridView               mainGrid;
    int               columnWidth = 0;
    // 0 shows the picture grid, 1 the file grid
    int               mode     = 0;
    /**
     * Last entry id seen; PollingThread rereads the stored value from preferences before every
     * request.
     */
    String              lastId = "0";
    
    private static int connectTimeout     = 10000; // 链接超时
    private static int socketTimeout      = 10000; // 请求超时
    /**
     * Gets /<key> appended in onCreate when a usable key is given. Full downloads are saved here,
     * and the history tab reads from here.
     */
    String              saveDir    = BaseActivity.appBasePath + "/external";
    /**
     * Set only when a key is given, as a thumbnail folder under saveDir.
     */
    String             thumbDir;
    private TabHost tabHost;
    
    /**
     * Returns the body of a GET with its lines joined without line breaks. It returns null when
     * the response has no entity or on any error, including the 10 s connect and read timeouts.
     */
    static String fetchText(String url) {
        StringBuilder buff = new StringBuilder();
        try {
            HttpParams httpParameters = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParameters, connectTimeout);
            HttpConnectionParams.setSoTimeout(httpParameters, socketTimeout);
            HttpClient client = new DefaultHttpClient(httpParameters);
            HttpGet getRequest = new HttpGet(url);
            HttpResponse getResponse = client.execute(getRequest);
            HttpEntity getResponseEntity = getResponse.getEntity();
            if (getResponseEntity != null) {
                InputStream stream = getResponseEntity.getContent();
                BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
                for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                    buff.append(line);
                }
                stream.close();
                reader.close();
                return buff.toString();
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }
    
    ArrayList<FileInfo> remoteItems = new ArrayList<>();
    ArrayList<String>   localFiles  = new ArrayList<>();
    
    /**
     * A single worker, so cell loads run one at a time in the order they are submitted.
     */
    ExecutorService executor = Executors.newFixedThreadPool(1);
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.getfilelist);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Half the screen width; for example, 1080 px gives 540 px columns in the picture grid.
        columnWidth = metrics.widthPixels / 2;
        density = metrics.density;
        inflater = LayoutInflater.from(this);
        gridView = (GridView) findViewById(R.id.gridView1);
        if (mode == 0) {
            mainGrid = (GridView) findViewById(R.id.gridViewPic);
            mainGrid.setColumnWidth(columnWidth);
        } else {
            findViewById(R.id.gridViewPic).setVisibility(View.GONE);
            mainGrid = (GridView) findViewById(R.id.gridViewFiles);
            mainGrid.setVisibility(View.VISIBLE);
        }
        
        tabHost = (TabHost) findViewById(android.R.id.tabhost);
        tabHost.setup();
        TabHost.TabSpec tab1spec = tabHost.newTabSpec("tab1");
        tab1spec.setContent(R.id.tab1);
        tab1spec.setIndicator("当前接收");
        tabHost.addTab(tab1spec);
        TabHost.TabSpec tab2spec = tabHost.newTabSpec("tab2");
        tab2spec.setContent(R.id.tab2);
        tab2spec.setIndicator("历史记录");
        tabHost.addTab(tab2spec);
        tabHost.setCurrentTab(0);
        // The listener is set after tab1 is already selected, so it does not fire for the first
        // tab. That is why the remote adapter is set by hand just below.
        tabHost.setOnTabChangedListener(new TabChangeListener(this));
        
        adapter = new RemoteListAdapter(this, remoteItems);
        gridView.setAdapter(adapter);
        
        version = DeviceUtils.getVersion(this);
        imei = DeviceUtils.getImei(this);
        prefs = getSharedPreferences("mivator_preferences", MODE_PRIVATE);
        uid = prefs.getString("XMPP_USERNAME", null);
        Intent intent = getIntent();
        // Without a stored user the extras are passed to the splash screen, which logs in and
        // opens this screen again; nothing is set up or announced with a null uid.
        if (uid == null) {
            startActivity(new Intent().putExtras(intent).setClass(this, Splash_Activity.class));
            finish();
            return;
        }
        lastId = prefs.getString("extfilelastid", "0");
        appKey = intent.getStringExtra("key");
        // Rejects a key that would place saveDir elsewhere, such as ../other, by nulling it before
        // any folder is made.
        if (appKey != null && appKey.length() > 0 && !staysInside(new File(saveDir), new File(saveDir, appKey))) {
            appKey = null;
        }
        type = intent.getStringExtra("type");
        if (appKey != null && appKey.length() > 0) {
            saveDir = saveDir + "/" + appKey;
            File dir = new File(saveDir);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            thumbDir = saveDir + "/thrumb";
            File d_thumb = new File(thumbDir);
            if (!d_thumb.exists()) {
                d_thumb.mkdirs();
            }
            Logger.debug("libin", "SAVE_PARENT_PATH==" + saveDir + "   \nSAVE_PARENT_PATH_THRUMB==" + thumbDir + "");
        }
        // The checked key, or null, is what the confirm button returns.
        final String tempKey = appKey;
        // Only type pic or file announces the screen and starts polling; any other type shows the
        // screen without polling.
        if (appKey != null && type != null) {
            if (type.equals("pic")) {
                new RemoteFetchTask(this, (byte) 0).execute(new Integer[]{1});
            } else if (type.equals("file")) {
                new RemoteFetchTask(this, (byte) 0).execute(new Integer[]{2});
            }
        }
        ((Button) findViewById(R.id.button)).setOnClickListener(new ConfirmClickListener(this, tempKey));
        mainGrid.setOnItemClickListener(new ItemClickListener(this));
    }
    
    /**
     * Compares canonical paths, which resolve .. segments and links. Example: base <root>/external
     * with key a gives <root>/external/a, which starts with the base plus a separator, so the
     * result is true. Key ../a gives <root>/a, so the result is false. A key that resolves to the
     * base itself, such as ., also gives false, and an IOException counts as outside.
     */
    private static boolean staysInside(File base, File child) {
        try {
            String basePath = base.getCanonicalPath();
            String childPath = child.getCanonicalPath();
            return childPath.startsWith(basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Announces going offline only when both a key and a user are set.
        if (appKey != null && uid != null) {
            new RemoteFetchTask(this, (byte) 0).execute(new Integer[]{0});
        }
        // Ends the polling loop after its current round; clearing pollThread on its own would not
        // stop the thread.
        running = false;
        pollThread = null;
    }
}
