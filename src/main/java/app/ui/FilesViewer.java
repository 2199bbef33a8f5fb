/*
 * Shows stored file messages in a grid. loadFiles runs in onCreate and again on each resume,
 * rereading the list from MessageStore and, when it is non-empty, putting a new FilesAdapter and
 * item-click listener on the grid. Rows fetch their details through loadFileInfo, which queues an
 * IconLoader on a one-thread executor, so loads run off the UI thread one at a time. The executor
 * is shut down in onDestroy.
 */
package app.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.mivator.model.FileMessage;
import com.mivator.tools.MessageStore;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FilesViewer extends Activity{

     public GridView gridView;
     private FilesAdapter fileAdapter;
     private Button backButton;
     LayoutInflater inflater;

     ArrayList<FileMessage> fileList = new ArrayList<FileMessage>();

     Handler uiHandler = new Handler();
     FileItemHolder rowHolder;
     /**
      * A single worker means icon loads run one at a time, in the order they were submitted.
      */
     ExecutorService executor = Executors.newFixedThreadPool(1);
     
     private void loadFiles(){
    	 
    	// A View keeps one click listener, so setting it again on every load replaces the old one
    	// rather than adding another.
    	backButton.setOnClickListener(new FilesCloseListener(FilesViewer.this));
   	    // Called only for its effect before the static getFileMessages read; the returned instance
   	    // is not kept.
   	    MessageStore.getInstance(getApplicationContext());
   		fileList = MessageStore.getFileMessages();
   		
   		// With no files the method returns early, so any adapter set by an earlier load stays on
   		// the grid.
   		if (fileList == null || fileList.size() ==0) return;
   		
   		fileAdapter = new FilesAdapter(FilesViewer.this, (byte) 0);
   		gridView.setAdapter(fileAdapter);	
   		gridView.setOnItemClickListener(new FilesItemClickListener(FilesViewer.this));
     }

     // Loads the file details for one grid item on the background executor
     static void loadFileInfo(FilesViewer viewer, FileMessage message, ImageView imageView, TextView textView) {
    	 viewer.executor.submit(new IconLoader(viewer, message, imageView, textView));
     }

     @Override
     public void onCreate(Bundle savedInstanceState) {
         super.onCreate(savedInstanceState);
         setContentView(R.layout.filesviwer_layout);
         inflater = LayoutInflater.from(this);
         gridView = (GridView) findViewById(R.id.grid);
         backButton = (Button) findViewById(R.id.back);
         loadFiles();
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
		// On first start this runs right after the load in onCreate, so the list is read twice.
		loadFiles();
	}
    @Override
	public void onDestroy() {
		super.onDestroy();
		// Ends the loader thread once its queued rows are done, so it does not keep this screen.
		executor.shutdown();
	}
}
