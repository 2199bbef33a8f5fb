package com.mivator.external;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivator.tools.DeviceUtils;

import java.io.File;
import java.util.ArrayList;

import app.ui.R;

/**
 * Grid of the other files saved for this app key: a type icon and the file name per cell.
 */
public class FilesLocalAdapter extends BaseAdapter {
    final getFileList activity;
    private final ArrayList<String> paths;

    public FilesLocalAdapter(getFileList activity, ArrayList<String> paths) {
        this.activity = activity;
        this.paths = paths;
    }

    @Override
    public int getCount() {
        return paths.size();
    }

    @Override
    public Object getItem(int position) {
        return paths.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflated only when no row is recycled; the holder tag spares findViewById on reuse.
        if (convertView == null) {
            convertView = activity.inflater.inflate(R.layout.filesviewer_item, parent, false);
            holder = new ViewHolder(activity);
            holder.imageView = (ImageView) convertView.findViewById(R.id.img);
            holder.textView = (TextView) convertView.findViewById(R.id.text);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // paths are full file paths; only the last part is shown.
        String path = paths.get(position);
        // Icon and name are set on every call, since a recycled row still shows another file.
        holder.imageView.setImageResource(DeviceUtils.getFileIcon(path));
        holder.textView.setText(new File(path).getName());
        return convertView;
    }
}
