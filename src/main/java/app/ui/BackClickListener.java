/*
 * Handles the picker's back button by finishing the activity, calling PicSelector.finishSelection
 * on it, and then playing the slide-back transition.
 */
package app.ui;

import android.view.View;

final class BackClickListener implements View.OnClickListener {
    final PicSelector activity;

    BackClickListener(PicSelector activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
        PicSelector.finishSelection(activity);
        activity.overridePendingTransition(R.anim.feather_slide_in_left, R.anim.feather_slide_out_right);
    }
}
