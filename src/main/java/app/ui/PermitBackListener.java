package app.ui;

import android.view.View;

/**
 * The back button: closes the permit screen with the slide-back animation.
 */
final class PermitBackListener implements View.OnClickListener {
    final Permitchg activity;

    PermitBackListener(Permitchg activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // finishWithAnimation is static and closes the activity passed in.
        Permitchg.finishWithAnimation(activity);
    }
}
