/*
 * Moves from the upload screen to the PicSelector picker by starting the picker, finishing the
 * current activity and playing the slide-back transition.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

final class OpenSelectorListener implements View.OnClickListener {
    final PicSelectSentor activity;

    OpenSelectorListener(PicSelectSentor activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.startActivity(new Intent().setClass(activity.getApplicationContext(), PicSelector.class));
        activity.finish();
        activity.overridePendingTransition(R.anim.feather_slide_in_left, R.anim.feather_slide_out_right);
    }
}
