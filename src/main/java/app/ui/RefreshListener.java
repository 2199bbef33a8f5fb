package app.ui;

import android.view.View;

final class RefreshListener implements PositionCallback {
	final Viewmsg outer;

	RefreshListener(Viewmsg msga) {
		this.outer=msga;
	}
	@Override
	public final void onPosition(int mPosition) {
		// The done state hides the refresh bar, and any other position shows it.
		if (mPosition == PullToRefreshListView.DONE) {
			outer.dragDownView.setVisibility(View.GONE);
		} else {
			outer.dragDownView.setVisibility(View.VISIBLE);
		}
	}

}
