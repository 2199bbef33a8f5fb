/*
 * Opens a tapped grid entry by its local path. In picture mode the path goes to the in-app image
 * viewer. Otherwise txt and html files open in the in-app reader, and other files go to any app
 * that views their MIME type. If no such app exists, an mp4 falls back to the in-app video player,
 * and any other type shows a message asking the user to install an app.
 */
package com.mivator.external;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.mivator.tools.DeviceUtils;

import java.io.File;

import app.ui.DisplayImage;
import app.ui.Openit;
import app.ui.VideoPlayer;

final class ItemClickListener implements AdapterView.OnItemClickListener {
    final getFileList activity;
    
    ItemClickListener(getFileList activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
        // Picture mode passes the path as bigimgurl with a null msgid and skips all the type
        // checks below.
        if (activity.mode == 0) {
            Intent intent = new Intent(activity, DisplayImage.class);
            Bundle bundle = new Bundle();
            bundle.putString("bigimgurl", activity.localFiles.get(position));
            bundle.putString("msgid", null);
            intent.putExtras(bundle);
            activity.startActivity(intent);
            return;
        }
        boolean inArray = false;
        String targetPath = activity.localFiles.get(position);
        // Extension matching is case-sensitive, so PDF or TXT match nothing in this list.
        String[] office = new String("doc,docx,xls,xlsx,ppt,pptx,pps,odt,ods,odp,sxw,sxc,sxi,wpd,pdf,rtf,txt,html,csv,tsv").split(",");
        // A path with no dot gives the whole path as the extension.
        String extension = targetPath.substring(targetPath.lastIndexOf('.') + 1);
        String istxt = "false";
        if (extension.equals("txt") || extension.equals("html")) {
            istxt = "true";
        }
        String isflv = "false";
        if (extension.equals("flv") || extension.equals("f4v")) {
            isflv = "true";
        }
        for (String str : office) {
            if (str.equals(extension)) {
                inArray = true;
            }
        }
        File file = new File(targetPath);
        Intent viewIntent = new Intent();
        viewIntent.setAction(Intent.ACTION_VIEW);
        String type = DeviceUtils.getMimeType(file);
        viewIntent.setDataAndType(Uri.fromFile(file), type);
        try {
            // Both txt and html are in the list, so only these two extensions reach the reader,
            // which is started with request code 100.
            if (inArray && istxt == "true") {
                Intent openit = new Intent(activity, Openit.class);
                Bundle b = new Bundle();
                b.putString("fileAdd", file.getPath());
                b.putString("istxt", istxt);
                b.putString("isflv", "false");
                openit.putExtras(b);
                activity.startActivityForResult(openit, 100);
                return;
            }
            // Throws ActivityNotFoundException when no app handles this URI and type, which leads
            // to the fallbacks below.
            activity.startActivity(viewIntent);
        } catch (ActivityNotFoundException e) {
            if (extension.equals("mp4")) {
                Intent videoIntent = new Intent();
                videoIntent.setClass(activity, VideoPlayer.class);
                Bundle videoBundle = new Bundle();
                // The player gets a file URI string rather than the plain path.
                String videoUrl = Uri.fromFile(file).toString();
                videoBundle.putString("fileAdd", videoUrl);
                videoIntent.putExtras(videoBundle);
                activity.startActivityForResult(videoIntent, 100);
                return;
            }
            DeviceUtils.showMessage("抱歉，您需要安装打开该文档的应用 ", activity);
        }
    }
}
