package app.ui;

import android.widget.AbsListView;

final class ScrollLoadListener implements AbsListView.OnScrollListener {
  final BaseActivity activity;
  
  ScrollLoadListener(BaseActivity baseActivity) {
    this.activity = baseActivity;
  }
  
  @Override
  public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    this.activity.firstVisible = firstVisibleItem;
    // Holds the index past the last visible row, capped at the last row. For example, first 10, 5
    // visible, 15 total gives 14.
    this.activity.visibleCount = firstVisibleItem + visibleItemCount;
    if(this.activity.visibleCount >= totalItemCount) {
      this.activity.visibleCount = totalItemCount - 1;
    }
  }
  
  @Override
  public final void onScrollStateChanged(AbsListView view, int scrollState) {
    // Icons load only once scrolling stops.
    if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
      BaseActivity.loadVisibleIcons(this.activity, this.activity.firstVisible, this.activity.visibleCount);
    }
  }
}
