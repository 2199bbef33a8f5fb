package app.ui;

import android.view.View;

/**
 * Delegates a refresh of the permit to the activity.
 */
final class PermitRefreshListener implements View.OnClickListener {
    final Permitchg activity;

    PermitRefreshListener(Permitchg activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        Permitchg.refreshPermit(activity);
    }
}
