package app.ui;

import android.view.View;

/**
 * The back button: closes the permit screen with the slide-back animation.
 */
final class PermitRefreshListener implements View.OnClickListener {
    final Permitchg activity;

    PermitRefreshListener(Permitchg activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        Permitchg.finishWithAnimation(activity);
    }
}
