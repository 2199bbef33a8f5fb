package app.ui;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.mivator.tools.BitmapTools;
import com.mivator.tools.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Full-screen viewer for one GIF. It caches the image locally, shows it in a web view, and deletes
 * the cached file on release if loading failed.
 */
public class gifview extends BaseActivity implements View.OnClickListener {
  GifWebView webView;
  private Button closeButton;
  String localUrl;
  boolean loaded = false;
  static TextView progressText;
  GifProgressHandler progressHandler = new GifProgressHandler(this);
  
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The no-title feature must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.gifview);
		closeButton = (Button)findViewById(R.id.btnClose);
		closeButton.setOnClickListener(this);
		progressText = (TextView)findViewById(R.id.tvProgress);
		(new GifLoadTask(this, (byte) 0)).execute(new Void[0]);
		Logger.debug("thread", "num threads===" + Thread.activeCount());
	}
	
	private String cacheFile(String srcName, String pushId) {
    String realname = srcName;
    if(srcName == null) {
      return null;
    }
    // Input with no "/" makes indexOf -1, and substring throws. getCachedPath turns that into
    // null.
    if(!srcName.substring(0, srcName.indexOf("/")).equals("file:")) {
      if (srcName==null || srcName.length()==0) {
        realname = "";
      } else {
        realname = srcName.substring(srcName.lastIndexOf("/") + 1);
        if ((realname.lastIndexOf("?")) > 0) {
          realname = realname.substring(0, realname.lastIndexOf("?"));
        }
      }

      // 判断文件是否已经存在缓存目录
      File imgFile = new File(BaseActivity.appBasePath, realname);
      // The cache name is prefixed with the push id. For example, ".../p/a.gif?x" with id "9"
      // gives "9_a.gif". The prefixed file wins over a plain "a.gif".
      File pushFile = new File(BaseActivity.appBasePath, pushId + "_" + realname);
      boolean isCached = false;
      
      if(pushFile.exists() && !pushFile.isDirectory()) {
        isCached = true;
        realname = pushId + "_" + realname;
      } else if(imgFile.exists() || imgFile.isDirectory()) {
        isCached = true;
      } else {
        // new downloads are stored under the push-id prefixed name
        imgFile = pushFile;
      }
      
      if(!isCached) {
        HttpURLConnection conn = null;
        InputStream is = null;
        FileOutputStream fos = null;
        byte[] imgData = null;
        try {
          URL url = new URL(srcName);
          conn = (HttpURLConnection)url.openConnection();
          conn.setRequestMethod("GET");
          // Allows 5000 ms to connect.
          conn.setConnectTimeout(5 * 1000);
          // 通过输入流获得图片数据
          if(conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
            is = conn.getInputStream();
            int contentLength = conn.getContentLength();
            imgData = (BitmapTools.readStream(contentLength, is, progressHandler));
            fos = new FileOutputStream(imgFile);
            fos.write(imgData);
            fos.close();
          } else {
            return null;
          }
        } catch(IOException e) {
          // The download failed: the caller shows the address itself, as for a refused reply.
          return null;
        } catch(Throwable t) {
          // Other failures go up; getCachedPath turns exceptions into null.
          throw t;
        } finally {
          // Runs on every path. Closing the stream again after a normal close has no effect.
          if(conn != null) {
            conn.disconnect();
          }
          if(fos != null) {
            try {
              fos.close();
            } catch(IOException e) {
            }
          }
        }
      }
      // The file chosen above: the prefixed one when it is there, else the plain cached one.
      srcName = "file://" + (pushFile.exists() ? pushFile : imgFile).toString();
    }
    return srcName;
	}
  /**
   * Empty input returns null. On any failure loaded becomes false, so onRelease deletes the cache
   * file.
   */
  public final String getCachedPath(String url, String pushId) {
    if(url.length() > 0) {
      try {
        return cacheFile(url, pushId);
      } catch (Exception e) {
      }
    }
    loaded = false;
    return null;
  }
  @Override
  public final void onLoadStart() {}
  
  @Override
  public final void onFileChosen(File file) {}
  
  @Override
  public final void onRelease() {
    if(this.progressDialog != null) {
      this.progressDialog.dismiss();
    }

    if(webView != null) {
      webView.releaseView();
      webView = null;
    }
    // With the shared dialog null, the next DeleteTask builds a fresh one.
    this.progressDialog = null;
    closeButton = null;
    // If loading failed, the cache file named from imageUrl is removed.
    if(!loaded) {
      Logger.debug("devlog", "delete===path===" + (BaseActivity.appBasePath + "/" + getFileName(imageUrl)));
      BitmapTools.deleteFile(BaseActivity.appBasePath + "/" + getFileName(imageUrl));
    }
    System.gc();
  }
  
  @Override
  public void onClick(View view) {
    switch(view.getId()){
      case R.id.btnClose:
        finish();
        break;
    }
  }
	
	@Override
    protected void onDestroy() {
        super.onDestroy();
    }
	
	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
	}
}
