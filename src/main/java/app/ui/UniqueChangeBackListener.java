package app.ui;

import android.view.View;

/**
 * Back button of Uniquechg; closing sends nothing, so the typed code is dropped.
 */
final class UniqueChangeBackListener implements View.OnClickListener {
  final Uniquechg activity;

  UniqueChangeBackListener(Uniquechg activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(View view) {
    // The back button: finishWithAnimation closes the screen; the change itself is sent by
    // UniqueChangeConfirmListener.
    activity.finishWithAnimation();
  }
}
