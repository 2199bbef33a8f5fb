package app.ui;

import android.view.MotionEvent;
import android.view.View;

/**
 * Consumes only move events, so the list does not scroll from drags on this view.
 */
final class MoveTouchListener implements View.OnTouchListener {
    final MainListAdapter adapter;

    MoveTouchListener(MainListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        return motionEvent.getAction() == MotionEvent.ACTION_MOVE;
    }
}
