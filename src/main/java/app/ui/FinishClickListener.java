package app.ui;

import android.view.View;

/**
 * Back button of Forward: finishes the screen with a slide-in-left, slide-out-right transition.
 */
final class FinishClickListener implements View.OnClickListener {
  final Forward forward;

  FinishClickListener(Forward forward) {
    this.forward = forward;
  }

  @Override
  public final void onClick(View view) {
    forward.finish();
    // Must run right after finish() for the transition to apply.
    forward.overridePendingTransition(R.anim.feather_slide_in_left, R.anim.feather_slide_out_right);
  }
}
