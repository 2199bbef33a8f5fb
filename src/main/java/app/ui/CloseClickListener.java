/*
 * Closes the Openit activity on click and plays the slide-back transition; unlike
 * BackClickListener, it never calls finishSelection.
 */
package app.ui;

import android.view.View;

final class CloseClickListener implements View.OnClickListener {
    final Openit activity;

    CloseClickListener(Openit activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
        activity.overridePendingTransition(R.anim.feather_slide_in_left, R.anim.feather_slide_out_right);
    }
}
