package app.ui;

import android.view.View;

final class LoadMoreListener implements IntCallback {
	final Viewmsg outer;
	LoadMoreListener(Viewmsg activity){
		this.outer=activity;
	}
	@Override
	public final void onValue(int state) {
		// The DONE state hides the drag-up view, and any other value shows it.
		if (state == PullToRefreshListView.DONE) {
			outer.dragUpView.setVisibility(View.GONE);
		} else {
			outer.dragUpView.setVisibility(View.VISIBLE);
		}
	}

}
