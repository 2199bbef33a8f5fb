package com.mivator.external;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mivator.tools.BitmapTools;

import java.util.ArrayList;

import app.ui.R;

/**
 * Grid of the pictures saved for this app key (history tab); each cell is a square of the column
 * width, decoded on the activity's executor.
 */
public class ImagesAdapter extends BaseAdapter {
    /**
     * Its inflater builds new cells and its executor runs every decode.
     */
    final getFileList activity;
    private final ArrayList<String> paths;
    private final float density;
    private final RelativeLayout.LayoutParams itemParams;
    private final AdapterHandler handler;

    public ImagesAdapter(getFileList activity, ArrayList<String> paths, int columnWidth, float density) {
        this.activity = activity;
        this.paths = paths;
        this.density = density;
        // One params object is shared by every cell, each a columnWidth square.
        this.itemParams = new RelativeLayout.LayoutParams(columnWidth, columnWidth);
        this.handler = new AdapterHandler(this);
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
        ImageHolder holder;
        if (convertView == null) {
            convertView = activity.inflater.inflate(R.layout.image_sigle_item, parent, false);
            holder = new ImageHolder(this);
            holder.image = (ImageView) convertView.findViewById(R.id.imagesView_item);
            holder.image.setLayoutParams(itemParams);
            convertView.setTag(holder);
        } else {
            holder = (ImageHolder) convertView.getTag();
        }
        String path = paths.get(position);
        // The tag tells a recycled cell which path it shows now, so a late bitmap of its old path
        // is dropped.
        holder.image.setTag(path);
        // The placeholder hides a recycled cell's old picture until its new decode lands.
        holder.image.setImageResource(R.drawable.defaultimg);
        // A recycled cell gets a fresh loader each time. Older loaders still finish, and the tag
        // check drops their bitmaps.
        activity.executor.submit(new CellLoader(path, holder.image));
        return convertView;
    }

    /**
     * Decodes one file in the background and hands the bitmap to the cell on the UI thread.
     */
    final class CellLoader implements Runnable, BitmapCallback {
        private final String path;
        private final ImageView image;
        private Bitmap bitmap;
        private boolean decoded = false;

        CellLoader(String path, ImageView image) {
            this.path = path;
            this.image = image;
        }

        // Runs twice: on the executor it decodes and posts itself, then on the UI thread it hands
        // the bitmap over.
        @Override
        public void run() {
            if (!decoded) {
                bitmap = BitmapTools.decodeBitmap(path, density);
                decoded = true;
                // Both fields are set before the post, so the second run takes the other branch.
                handler.post(this);
            } else {
                onBitmapReady(bitmap);
            }
        }

        @Override
        public void onBitmapReady(Bitmap bitmap) {
            // Null means the file did not decode. A different tag means the cell has moved on to
            // another path.
            if (bitmap != null && path.equals(image.getTag())) {
                image.setImageBitmap(bitmap);
            }
        }
    }
}
