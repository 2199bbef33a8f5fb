package app.ui;

import android.view.View;

/**
 * Animates the phone contacts drawer shut; a tap while it is already closed does nothing.
 */
final class DrawerCloseListener implements View.OnClickListener {
  final Forward forward;

  DrawerCloseListener(Forward forward) {
    this.forward = forward;
  }

  @Override
  public final void onClick(View view) {
    // Tapping the 速递 friends header folds the phone contacts away.
    if (forward.mobDrawer.isOpened()) {
      forward.mobDrawer.animateClose();
    }
  }
}
