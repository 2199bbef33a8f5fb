package app.ui;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Icon and title views of one FilesViewer grid cell, kept in the cell's tag.
 */
final class FileItemHolder {
    /**
     * The constructor leaves both views null; the caller sets them.
     */
    ImageView icon;
    TextView title;
    final FilesViewer viewer;

    FileItemHolder(FilesViewer viewer) {
        this.viewer = viewer;
    }
}
