package app.ui;

import android.view.View;

final class TipsRefreshListener implements View.OnClickListener {
  final Tips tips;

  TipsRefreshListener(Tips tips) {
    this.tips = tips;
  }

  @Override
  public final void onClick(View view) {
    // The back button: closes the tips screen.
    tips.refresh();
  }
}
