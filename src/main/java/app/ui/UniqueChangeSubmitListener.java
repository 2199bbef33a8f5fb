package app.ui;

import android.view.View;

final class UniqueChangeSubmitListener implements View.OnClickListener {
  final Uniquechg activity;

  UniqueChangeSubmitListener(Uniquechg activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(View view) {
    // All the logic is in submitChange on the activity.
    activity.submitChange();
  }
}
