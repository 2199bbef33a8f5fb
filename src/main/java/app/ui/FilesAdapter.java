/*
 * Feeds the rows of `viewer.fileList` to a list view. Each row's icon and title views are looked
 * up once, kept in a `FileItemHolder` stored as the row's tag, and reused when the row is
 * recycled. The viewer's `loadFileInfo` fills those views for the item at that position.
 */
package app.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivator.model.FileMessage;

final class FilesAdapter extends BaseAdapter {
    final FilesViewer viewer;

    private FilesAdapter(FilesViewer viewer) {
        this.viewer = viewer;
    }

    /**
     * The byte argument is ignored; this constructor only forwards to the private one.
     */
    FilesAdapter(FilesViewer viewer, byte b) {
        this(viewer);
    }

    @Override
    public final int getCount() {
        // Count and items are read live from `fileList`, so after that list changes the adapter
        // must be told through `notifyDataSetChanged`.
        return viewer.fileList.size();
    }

    @Override
    public final Object getItem(int pos) {
        return viewer.fileList.get(pos);
    }

    @Override
    public final long getItemId(int pos) {
        // The message id is used as the row id; a value that is not numeric throws
        // NumberFormatException.
        return Long.parseLong(((FileMessage) viewer.fileList
                .get(pos)).msgId);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // Uses the viewer's rowHolder field as scratch storage, so it changes on
        // every getView call.
        viewer.rowHolder = null;
        // A new row is inflated against the parent for its layout params but not attached, because
        // the list view attaches it; a recycled row brings its holder back through the tag.
        if (convertView == null) {
            convertView = viewer.inflater.inflate(R.layout.filesviewer_item,
                    parent, false);
            viewer.rowHolder = new FileItemHolder(viewer);
            viewer.rowHolder.icon = (ImageView) convertView
                    .findViewById(R.id.img);
            viewer.rowHolder.title = (TextView) convertView
                    .findViewById(R.id.text);
            convertView.setTag(viewer.rowHolder);
        } else {
            viewer.rowHolder = (FileItemHolder) convertView
                    .getTag();
        }

        FileMessage env = (FileMessage) viewer.fileList
                .get(position);
        FilesViewer.loadFileInfo(viewer, env,
                viewer.rowHolder.icon, viewer.rowHolder.title);

        return convertView;
    }
}
