package app.ui;

import android.view.View;

final class RefreshListener implements PositionCallback {
	final Viewmsg activity;

	RefreshListener(Viewmsg activity) {
		this.activity=activity;
	}
	@Override
	public final void onPosition(int state) {
		// The done state hides the refresh bar, and any other state shows it.
		if (state == PullToRefreshListView.DONE) {
			activity.dragDownView.setVisibility(View.GONE);
		} else {
			activity.dragDownView.setVisibility(View.VISIBLE);
		}
	}

}
