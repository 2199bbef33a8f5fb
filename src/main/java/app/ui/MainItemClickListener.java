package app.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.mivator.tools.DeviceUtils;

import org.json.JSONObject;

/**
 * Tap on the picture of a message part. A video plays in VideoPlayer, a file's url goes to an app
 * that can take it, and an image or goods picture opens large in the image viewer (the gif viewer
 * when the part's "imgtype" is "1").
 */
final class MainItemClickListener implements View.OnClickListener {
	final MainListAdapter adapter;
	private final String type;
	private final JSONObject json;
	private final String url;
	private final String msgId;

	MainItemClickListener(MainListAdapter adapter, String type, JSONObject json,
			String url, String msgId) {
		this.adapter = adapter;
		this.type = type;
		this.json = json;
		this.url = url;
		this.msgId = msgId;
	}

	@Override
	public final void onClick(View view) {
		if ("video".equals(type)) {
			Intent playIntent = new Intent(adapter.context, VideoPlayer.class);
			Bundle bundle = new Bundle();
			bundle.putString("fileAdd", url);
			playIntent.putExtras(bundle);
			((Activity) adapter.context).startActivityForResult(playIntent, 100);
		} else if ("file".equals(type)) {
			try {
				// With no app for the url, startActivity throws ActivityNotFoundException and a
				// toast shows instead of a crash.
				adapter.context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			} catch (ActivityNotFoundException e) {
				DeviceUtils.showToast("抱歉，您需要安装打开该文档的应用 ", adapter.context);
			}
		} else {
			// Every other type, unknown ones included, opens an image viewer; a missing "imgtype"
			// reads as "" and opens DisplayImage.
			MainListAdapter.startImageViewer(adapter.context, url, msgId,
					"1".equals(json.optString("imgtype")) ? gifview.class : DisplayImage.class);
		}
	}
}
