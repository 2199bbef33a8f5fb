package app.ui;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * Plays the "fileAdd" URI in place when no other app opens the video. No result is set:
 * Viewmsg reads data from a RESULT_OK of request 100.
 */
public class VideoPlayer extends Activity{
	
	VideoView videoView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.videoplayer);
		
		videoView = (VideoView) findViewById(R.id.videoView);
		videoView.setMediaController(new MediaController(this));
		// "fileAdd" must be present: Uri.parse throws NullPointerException on null.
		videoView.setVideoURI(Uri.parse(getIntent().getStringExtra("fileAdd")));
		// VideoView starts once the video is prepared, so start() can follow setVideoURI directly.
		videoView.start();
	}

}
