/*
 * Grid adapter over the activity's remoteItems list, which it shares by reference, so entries the
 * polling thread adds there appear after notifyDataSetChanged. Each cell reuses a ViewHolder kept
 * in the cell's tag. The cell's picture or icon comes from a ThumbLoader run on the activity's
 * single-thread executor.
 */
package com.mivator.external;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivator.model.FileInfo;

import java.util.ArrayList;

import app.ui.R;

final class RemoteListAdapter extends BaseAdapter {
    final getFileList activity;
    private ArrayList<FileInfo> items = new ArrayList<>();
    
    public RemoteListAdapter(getFileList activity,ArrayList items) {
        this.activity = activity;
        this.items = items;
    }
    
    @Override
    public final int getCount() {
        return this.items.size();
    }
    
    @Override
    public final Object getItem(int position) {
        return this.items.get(position);
    }
    
    @Override
    public final long getItemId(int position) {
        // Ids must be decimal numbers, because Long.parseLong throws on any other text.
        return Long.parseLong(this.items.get(position).id);
    }
    
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // The holder lives in a shared activity field and is reset on every bind, so it is valid
        // only for the cell currently being bound.
        activity.holder = null;
        if (convertView == null) {
            convertView = activity.inflater.inflate(R.layout.filesviewer_item, null, false);
            activity.holder = new ViewHolder(activity);
            activity.holder.imageView = (ImageView) convertView.findViewById(R.id.img);
            activity.holder.textView = (TextView) convertView.findViewById(R.id.text);
            convertView.setTag(activity.holder);
        } else {
            activity.holder = (ViewHolder) convertView.getTag();
        }
        // Each bind queues a load on the single-thread executor; the image view is tagged with the
        // item it now shows, so a load for the cell's old item no longer lands there.
        activity.holder.imageView.setTag(this.items.get(position));
        this.activity.executor.submit(new ThumbLoader(activity, this.items.get(position), activity.holder.imageView, activity.holder.textView));
        return convertView;
    }
}
