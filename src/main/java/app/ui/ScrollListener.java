/*
 * Mirrors the list's scroll state into shared fields: the visible range on every scroll, and the
 * first visible position once scrolling stops.
 */
package app.ui;

import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

final class ScrollListener implements OnScrollListener {

	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		Viewmsg.msgList.firstVisibleItem = firstVisibleItem;
		// For example, a first index of 5 with 4 visible rows gives a last index of 8.
		Viewmsg.msgList.lastVisibleItem = firstVisibleItem + visibleItemCount - 1;

	}

	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
			Viewmsg.savedScrollPosition = Viewmsg.msgList
					.getFirstVisiblePosition();
		}
	
	}

}
