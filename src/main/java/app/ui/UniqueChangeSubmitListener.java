package app.ui;

import android.view.View;

final class UniqueChangeSubmitListener implements View.OnClickListener {
  final Uniquechg activity;

  UniqueChangeSubmitListener(Uniquechg activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(View view) {
    // The back button: submitChange closes the screen; the change itself is sent by
    // UniqueChangeConfirmListener.
    activity.submitChange();
  }
}
