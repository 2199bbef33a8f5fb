/*
 * Closes the file viewer on click, with a transition that slides in from the left and out to the
 * right.
 */
package app.ui;

import android.view.View;

final class FilesCloseListener implements View.OnClickListener {
    private final FilesViewer fileViewer;

    FilesCloseListener(FilesViewer fileViewer) {
        this.fileViewer = fileViewer;
    }

    @Override
    public final void onClick(View v) {
        fileViewer.finish();
        fileViewer.overridePendingTransition(R.anim.feather_slide_in_left,
                R.anim.feather_slide_out_right);
    }
}
