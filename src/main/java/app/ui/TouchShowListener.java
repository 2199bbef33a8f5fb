/*
 * On any touch, it updates the drag state through PicSelectSentor.updateDragState and shows the
 * drag wrapper. Returning false lets the view handle the touch too.
 */
package app.ui;

import android.view.MotionEvent;
import android.view.View;

final class TouchShowListener implements View.OnTouchListener {
    final PicSelectSentor activity;

    TouchShowListener(PicSelectSentor activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        PicSelectSentor.updateDragState(activity);
        activity.dragWrapper.setVisibility(View.VISIBLE);
        return false;
    }
}
