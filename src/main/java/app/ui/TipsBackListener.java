package app.ui;

import android.view.View;

/**
 * Holds the Tips activity and hands the close to its finishWithAnimation.
 */
final class TipsBackListener implements View.OnClickListener {
  final Tips tips;

  TipsBackListener(Tips tips) {
    this.tips = tips;
  }

  @Override
  public final void onClick(View view) {
    // The back button: closes the tips screen.
    tips.finishWithAnimation();
  }
}
