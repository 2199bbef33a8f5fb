/*
 * A vertical layout with a pull-to-refresh header added as child 0, hidden by a top margin of -60,
 * which equals its height. onInterceptTouchEvent takes over a downward drag only when the second
 * child, a ListView or ScrollView, is already at its top. onTouchEvent then moves the header by
 * 30% of the finger travel and switches the hint text and arrow once the margin passes 0. On
 * release, a Scroller animates the margin and computeScroll applies each step without going below
 * -60. The pulling flag is set on a release past 0 only when a listener is present.
 */
package app.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Scroller;
import android.widget.TextView;

public class PullRefreshLayout extends LinearLayout {

	private String pullDownText;
	private String releaseText;

	/**
	 * 头部view的初始上边距（隐藏状态），其绝对值也是头部view的高度
	 */
	private int minTopMargin = -60;

	private Context context;
	/**
	 * Raw screen Y of the last event, shared by both touch methods so deltas carry on across the
	 * hand-off from intercept to onTouchEvent.
	 */
	private int lastY;

	/**
	 * Animates the header margin; its current Y is used directly as the top margin in
	 * computeScroll.
	 */
	private Scroller scroller;
	private View headerView;
	private ImageView arrowView;
	private ProgressBar progressBar;
	private TextView hintView;
	private TextView timeView;

	private PullRefreshListener listener;
	private Long lastRefreshTime = null;
	private boolean refreshing = false;
	private boolean enabled = true;
	private boolean pulling = false;

	public PullRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		this.scroller = new Scroller(this.context);
		
		this.headerView = LayoutInflater.from(this.context).inflate(
				R.layout.refresh_top_item, null);
		this.arrowView = (ImageView) headerView.findViewById(R.id.indicator);
		this.progressBar = (ProgressBar) headerView.findViewById(R.id.progress);
		this.hintView = (TextView) headerView.findViewById(R.id.refresh_hint);
		this.timeView = (TextView) headerView.findViewById(R.id.refresh_time);

		// The header height is -minTopMargin, 60 px. With a top margin of -60 its full height sits
		// just above the layout's top edge.
		LayoutParams headParams = new LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT, -minTopMargin);

		headParams.topMargin = minTopMargin;
		headParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER;
		// Added in the constructor, before the inflater adds the XML children, so the content view
		// ends up at index 1, which is the child the intercept check reads.
		this.addView(headerView, headParams);

		this.pullDownText = context.getResources().getString(
				R.string.refresh_down_text);
		this.releaseText = context.getResources().getString(
				R.string.refresh_release_text);

	}
	@Override
	public void computeScroll() {
		// computeScrollOffset stays true while the animation runs. Each frame clamps Y at -60, so
		// the header never rises past fully hidden.
		if (scroller.computeScrollOffset()) {
			int y = scroller.getCurrY();
			LayoutParams params = (LayoutParams) headerView.getLayoutParams();
			params.topMargin = Math.max(y, minTopMargin);
			headerView.setLayoutParams(params);
			headerView.invalidate();
			invalidate();
		}
	}
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {

		int action = ev.getAction();
		int y = (int) ev.getRawY();

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			lastY = y;
			break;

		case MotionEvent.ACTION_MOVE:

			int d = y - lastY;
			lastY = y;
			// Only a downward move of more than 6 px between two events counts as a pull; smaller
			// or upward moves are left to the child.
			if (d > 6) {
				// 判断一下：头部之后的第一个子view（一般是listview或者scrollview）是否已经到顶部
				boolean onTop = false;
				if (getChildCount() > 1) {
					View view = this.getChildAt(1);
					if (view instanceof ListView) {
						// && binds tighter than ||, so an empty list counts as on top. Otherwise
						// the first child's top must be within 3 px of the list's top padding and
						// the first visible position must be 0.
						onTop = ((ListView) view).getChildCount() == 0
								|| Math.abs(((ListView) view).getChildAt(0)
								.getTop()
								- ((ListView) view).getListPaddingTop()) < 3
								&& ((ListView) view).getFirstVisiblePosition() == 0;
					} else if (view instanceof ScrollView) {
						// Any other child type, or no child after the header, leaves onTop false,
						// so the drag is never intercepted.
						onTop = ((ScrollView) view).getScrollY() == 0;
					}
				}
				if (onTop) {
					// Returning true takes the gesture: the child gets ACTION_CANCEL and later
					// events go to onTouchEvent here.
					return true;
				}
			}
			break;

		case MotionEvent.ACTION_UP:
		default:
			break;
		}
		return false;
	}

    @Override  
      
    public boolean onTouchEvent(MotionEvent ev) {  
        int action = ev.getAction();  
        int y = (int) ev.getRawY();  
  
        switch (action) {  
  
        case MotionEvent.ACTION_DOWN:  
            lastY = y;  
            break;  
        case MotionEvent.ACTION_MOVE:  
            int deltaY = y - lastY;  
            LayoutParams layoutParams = (LayoutParams) headerView  
                    .getLayoutParams();  
            // The header moves when not refreshing, or, while refreshing, only on downward steps
            // of 0 to 5 px.
            if ((deltaY < 6 && deltaY >= 0) || !refreshing) {  
                if (deltaY > 0) {  
                    // A compound assignment truncates back to int. A 10 px move adds 3, but a 3 px
                    // move adds 0, so drags of under 4 px per event don't move the header.
                    layoutParams.topMargin += deltaY * 0.3f;  
                    headerView.setLayoutParams(layoutParams);  
                    headerView.invalidate();  
                    invalidate();  
                }  
                timeView.setVisibility(VISIBLE);  
                hintView.setVisibility(VISIBLE);  
                arrowView.setVisibility(VISIBLE);  
                progressBar.setVisibility(GONE);  
                // A margin of 0 means the header is fully visible. Past 0 the release text and up
                // arrow show, matching the threshold that the release handler checks.
                if (layoutParams.topMargin > 0) {  
                    hintView.setText(R.string.refresh_release_text);  
                    arrowView.setImageResource(R.drawable.refresh_arrow_up);  
                } else {  
                    hintView.setText(R.string.refresh_down_text);  
                    arrowView.setImageResource(R.drawable.refresh_arrow_down);  
                }  
            }  
            lastY = y;  
            break;  
        case MotionEvent.ACTION_UP:  
            layoutParams = (LayoutParams) headerView.getLayoutParams();  
            if (layoutParams.topMargin > 0) {  
                int topMargin = layoutParams.topMargin;  
                arrowView.setVisibility(GONE);  
                progressBar.setVisibility(VISIBLE);  
                timeView.setVisibility(GONE);  
                hintView.setVisibility(GONE);  
                // Scrolls from the current margin back to 0: from 45, startScroll(0, 45, 0, -45)
                // leaves the header fully visible with only the progress bar showing.
                this.scroller.startScroll(0, topMargin, 0, 0 - topMargin);  
                invalidate();  
                if (listener != null) {  
                    // Marks a pull that reached the threshold, but only when a listener has been
                    // set.
                    pulling = true;  
                }  
            } else {  
                int topMargin = layoutParams.topMargin;  
                // The distance is always minTopMargin, so the end Y is topMargin minus 60. From
                // -20 the scroll ends at -80, and the clamp in computeScroll settles the header at
                // -60.
                scroller.startScroll(0, topMargin, 0, minTopMargin);  
                invalidate();  
            }  
            break;  
        }  
        // Always consumes the event, so once events reach this method the whole gesture stays with
        // this layout.
        return true;  
    }  

}
