/*
 * A ListView whose header and footer rows start hidden by negative top padding. One refreshState
 * machine is shared by a pull down at the top and a pull up at the bottom. onTouchEvent measures
 * finger travel from touchStartY, divides it by 3 and compares it with headerHeight to move from
 * DONE to PULL_To_REFRESH to RELEASE_To_REFRESH. Releasing in RELEASE_To_REFRESH enters REFRESHING
 * and calls refreshListener.onDone or loadMoreListener.refresh; it stays there until reset(). This
 * class only reads firstVisibleItem and lastVisibleItem, so the owner must keep them current.
 * updateHeader and updateFooter call their state listeners with no null check, so both listeners
 * must be set before any pull or reset().
 */
package app.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivator.tools.Logger;

/**
 * 通用的下拉刷新列表
 */
public class PullToRefreshListView extends ListView {

	/* 下拉刷新布局 */
	private LinearLayout headerView;
	private ProgressBar headerProgress;
	private ImageView headerArrow;
	private TextView headerText;
	private TextView changingBg;
	/* 底部加载布局 */
	private LinearLayout footerView;
	private ProgressBar footerProgress;
	private ImageView footerArrow;
	private TextView footerText;
	/* 布局填充器 */
	private LayoutInflater inflater;
	/* 加载动画 */
	private RotateAnimation flipUp;
	private RotateAnimation flipDown;
	/* 刷新过程中的几种列表状态 */
	public static final int RELEASE_To_REFRESH = 0;
	public static final int PULL_To_REFRESH = 1;
	public static final int REFRESHING = 2;
	public static final int DONE = 3;
	public static final int LOADING = 4;
	/* 当前列表的状态 */
	public int refreshState;
	/* 箭头是否已翻转 */
	private boolean flipped;
	/**
	 * True after either setOnRefreshListener or setOnLoadMoreListener; until then onTouchEvent
	 * skips all pull handling.
	 */
	private boolean listenersSet;
	/* 头部视图的高度 */
	private int headerHeight;
	/**
	 * True from the start of a pull at an edge until the next ACTION_UP; it fixes touchStartY for
	 * the gesture.
	 */
	private boolean pulling;
	private int touchStartY;
	/* 监听器用户回调业务系统实现 */
	private PositionCallback headerStateListener;
	private VoidCallback refreshListener;
	private Refreshable loadMoreListener;
	private IntCallback footerStateListener;
	/* 当前列表所显示的项目索引 */
	public int firstVisibleItem;
	public int lastVisibleItem;	

	public PullToRefreshListView(Context context) {
		super(context);
		init(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {

		// 头部视图
		inflater = LayoutInflater.from(context);
		// Inflated with no parent, so the view has no layout params and measureView falls back to
		// its defaults.
		headerView = (LinearLayout) inflater.inflate(R.layout.pull_to_refresh_header, null);
		headerArrow = (ImageView) headerView.findViewById(R.id.pull_to_refresh_image);
		headerArrow.setMinimumWidth(70);
		headerArrow.setMinimumHeight(50);
		headerProgress = (ProgressBar) headerView.findViewById(R.id.pull_to_refresh_progress);
		headerText = (TextView) headerView.findViewById(R.id.pull_to_refresh_updated_at);
		changingBg = (TextView) headerView.findViewById(R.id.changing_bg);
		// 隐藏头部视图
		measureView(headerView);
		// With an unspecified height spec, the measured height is the header's natural height. A
		// top padding of minus that height lifts it exactly out of sight; an 80 px header gets
		// -80.
		headerHeight = headerView.getMeasuredHeight();
		headerView.setPadding(0, -1 * headerHeight, 0, 0);
		headerView.invalidate();
		this.addHeaderView(headerView);

		// 尾部视图
		footerView = (LinearLayout) inflater.inflate(R.layout.pull_to_refresh_footer, null);
		footerArrow = (ImageView) footerView.findViewById(R.id.pull_to_refresh_image);
		footerArrow.setMinimumWidth(70);
		footerArrow.setMinimumHeight(50);
		footerProgress = (ProgressBar) footerView.findViewById(R.id.pull_to_refresh_progress);
		footerText = (TextView) footerView.findViewById(R.id.pull_to_refresh_updated_at);
		// 隐藏尾部视图
		footerView.setPadding(0, -1 * headerHeight, 0, 0);
		footerView.invalidate();
		this.addFooterView(footerView);

		// 箭头翻转动画及列表的初始状态
		flipUp = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		flipUp.setInterpolator(new LinearInterpolator());
		flipUp.setDuration(250);
		flipUp.setFillAfter(true);
		flipDown = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		flipDown.setInterpolator(new LinearInterpolator());
		flipDown.setDuration(200);
		flipDown.setFillAfter(true);
		refreshState = DONE;
		listenersSet = false;
	}
	
    /**
     * 重置刷新状态
     */
	public final void reset(){
		// Sets DONE and redraws both edges, so both state listeners get DONE.
		refreshState = DONE;
		updateHeader();
		updateFooter();
	}
	
	public final void setAdapter(BaseAdapter adapter) {
		super.setAdapter(adapter);
	}

	/**
	 * LOADING has no case, so a call in that state changes no view and notifies no listener.
	 */
	private void updateHeader() {
		switch (refreshState) {
		case RELEASE_To_REFRESH:
			headerArrow.setVisibility(View.VISIBLE);
			headerProgress.setVisibility(View.GONE);
			headerProgress.setIndeterminate(true);
			headerText.setVisibility(View.VISIBLE);
			headerArrow.clearAnimation();
			headerArrow.startAnimation(flipUp);
			headerText.setText("松开刷新");
			headerStateListener.onPosition(RELEASE_To_REFRESH);
			break;
		case PULL_To_REFRESH:
			headerProgress.setVisibility(View.GONE);
			headerText.setVisibility(View.VISIBLE);
			headerArrow.clearAnimation();
			headerArrow.setVisibility(View.VISIBLE);
			// 是由RELEASE_To_REFRESH状态转变来的
			if (flipped) {
				flipped = false;
				headerArrow.clearAnimation();
				headerArrow.startAnimation(flipDown);
			}
			headerText.setText("下拉刷新");
			headerStateListener.onPosition(PULL_To_REFRESH);
			break;
		case REFRESHING:
			// Zero padding shows the whole header while the refresh runs.
			headerView.setPadding(0, 0, 0, 0);
			headerProgress.setVisibility(View.VISIBLE);
			headerArrow.clearAnimation();
			headerArrow.setVisibility(View.GONE);
			headerText.setText("正在刷新...");
			headerStateListener.onPosition(REFRESHING);
			break;
		case DONE:
			Logger.log("tester", "padding-------------"+(-2*headerHeight));
			// Hides the header by twice its height; an 80 px header gets -160.
			headerView.setPadding(0, -2 * headerHeight, 0, 0);
			headerProgress.setVisibility(View.GONE);
			headerArrow.clearAnimation();
			headerArrow.setImageResource(R.drawable.refresh_arrow_down);
			headerArrow.setVisibility(View.GONE);
			headerText.setText("下拉刷新");
			headerText.setVisibility(View.GONE);
			headerStateListener.onPosition(DONE);
			break;
		}
	}
	
	/**
	 * Mirror of updateHeader for the footer row; it reports states through onValue instead of
	 * onPosition.
	 */
	private void updateFooter() {
		switch (refreshState) {
		case RELEASE_To_REFRESH:
			footerArrow.setVisibility(View.VISIBLE);
			footerProgress.setVisibility(View.GONE);
			footerText.setVisibility(View.VISIBLE);
			footerArrow.clearAnimation();
			footerArrow.startAnimation(flipUp);
			footerText.setText("松开刷新");
			footerStateListener.onValue(RELEASE_To_REFRESH);
			break;
		case PULL_To_REFRESH:
			footerProgress.setVisibility(View.GONE);
			footerText.setVisibility(View.VISIBLE);
			footerArrow.clearAnimation();
			footerArrow.setVisibility(View.VISIBLE);
			// 是由RELEASE_To_REFRESH状态转变来的
			if (flipped) {
				flipped = false;
				footerArrow.clearAnimation();
				footerArrow.startAnimation(flipDown);
			}
			footerText.setText("下拉刷新");
			footerStateListener.onValue(PULL_To_REFRESH);
			break;
		case REFRESHING:
			footerView.setPadding(0, 0, 0, 0);
			footerProgress.setVisibility(View.VISIBLE);
			footerArrow.clearAnimation();
			footerArrow.setVisibility(View.GONE);
			footerText.setText("正在刷新...");
			footerStateListener.onValue(REFRESHING);
			break;
		case DONE:
			// Like the header in DONE, this shifts the footer's top padding by twice the header
			// height.
			footerView.setPadding(0, -2 * headerHeight, 0, 0);
			footerProgress.setVisibility(View.GONE);
			footerArrow.clearAnimation();
			footerArrow.setImageResource(R.drawable.refresh_arrow_down);
			footerArrow.setVisibility(View.GONE);
			footerText.setText("下拉刷新");
			footerText.setVisibility(View.GONE);
			footerStateListener.onValue(DONE);
			break;
		}
	}

	/**
	 * 计算指定视图的宽和高 可以根据所计算出的结果确定当前视图的位置
	 * 
	 * @param child 视图
	 */
	private void measureView(View child) {
		ViewGroup.LayoutParams params = child.getLayoutParams();
		// Without params, both dimensions default to MATCH_PARENT.
		if (params == null) {
			params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		}
		// Against an unspecified parent spec, the width is left unconstrained.
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0 + 0, params.width);
		int lpHeight = params.height;
		int childHeightSpec;
		// A fixed positive height is measured exactly; MATCH_PARENT, WRAP_CONTENT or 0 gets
		// UNSPECIFIED, so the view reports its natural height.
		if (lpHeight > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}
	
	/**
	 * 底部弹出式触发加入的数据
	 * 
	 * @param refreshable 监听器
	 */
	public final void setOnLoadMoreListener(Refreshable refreshable) {
		loadMoreListener = refreshable;
		listenersSet = true;
	}
	
	/**
	 * 底部弹出式监听状态的变化
	 * 
	 * @param listener 监听器
	 */
	public final void setOnFooterStateListener(IntCallback listener) {
		// Setting a state listener does not turn on touch handling; only the two data listeners
		// set listenersSet.
		footerStateListener = listener;
	}
	
	/**
	 * 顶部下坠式触发加入的数据
	 * 
	 * @param listener 监听器
	 */
	public final void setOnRefreshListener(VoidCallback listener) {
		refreshListener = listener;
		listenersSet = true;
	}

	/**
	 * 顶部下坠式监听状态的变化
	 * 
	 * @param listener 监听器
	 */
	public final void setOnHeaderStateListener(PositionCallback listener) {
		headerStateListener = listener;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		if (listenersSet) {
			switch (event.getAction()) {
			// 按下时判断是否在列表的头部或者尾部
			case MotionEvent.ACTION_DOWN:
				// The top is tried first. getAdapter() returns the header-and-footer wrapper, so
				// its count includes both: with 10 items the last index is 11.
				if (firstVisibleItem == 0 && !pulling) {
					pulling = true;
					touchStartY = (int) event.getY();
				} else if (lastVisibleItem == (getAdapter().getCount() - 1) && !pulling) {
					pulling = true;
					touchStartY = (int) event.getY();
				}
				break;
			// 在列表头部或者底部的时候响应
			case MotionEvent.ACTION_UP:
				// 正在刷新或加载的时候放手不改变状态
				if (refreshState != REFRESHING && refreshState != LOADING) {
					// 头部下拉刷新
					if (firstVisibleItem == 0) {
						if (refreshState == PULL_To_REFRESH) {
							// Releasing before the threshold collapses back to DONE. Setting DONE
							// first also stops the next check from matching the same release.
							refreshState = DONE;
							updateHeader();
						}
						if (refreshState == RELEASE_To_REFRESH) {
							// Only a release in RELEASE_To_REFRESH triggers the callback, once per
							// release.
							refreshState = REFRESHING;
							updateHeader();
							if (refreshListener != null) {
								refreshListener.onDone();
							}
						
						}
					// 底部上拉加载
					} else if (lastVisibleItem == (getAdapter().getCount() - 1)) {
						if (refreshState == PULL_To_REFRESH) {
							refreshState = DONE;
							updateFooter();
						}
						if (refreshState == RELEASE_To_REFRESH) {
							refreshState = REFRESHING;
							updateFooter();
							if (loadMoreListener != null) {
								loadMoreListener.refresh();
							}
						
						}
					}
				}
				// Every release ends the gesture, so the next pull measures from a new start
				// point.
				pulling = false;
				flipped = false;
				break;
			// 滑动的时候
			case MotionEvent.ACTION_MOVE:
				int touchMovingY = (int) event.getY();
				// 如果没有在滑动并且再列表顶部触摸到的时候改为滑动状态
				if (!pulling && firstVisibleItem == 0) {
					pulling = true;
					touchStartY = touchMovingY;
				} else if (!pulling && lastVisibleItem == getAdapter().getCount() - 1) {
					pulling = true;
					touchStartY = touchMovingY;
				}
				// 正在刷新的时候跳过
				if (refreshState == REFRESHING) {
					break;
				}

				if (pulling && refreshState != LOADING) {
					// 当前为松开刷新状态
					if (refreshState == RELEASE_To_REFRESH) {
						if (firstVisibleItem == 0) {
							setSelection(0);
							// 不够下拉到PULL_To_REFRESH状态
							if (((touchMovingY - touchStartY) / 3 < headerHeight) && (touchMovingY - touchStartY) > 0) {
								refreshState = PULL_To_REFRESH;
								Logger.log("tester", "PULL_To_REFRESH");
								updateHeader();
							} else if (touchMovingY - touchStartY <= 0) {
								refreshState = DONE;
								Logger.log("tester", "DONE");
								updateHeader();
							}
						} else if (lastVisibleItem == (getAdapter().getCount() - 1)) {// 底部上拉到PULL_To_REFRESH状态
							// Keeps the last item in view while pulling up from the bottom.
							setSelection(lastVisibleItem);
							if (((touchStartY - touchMovingY) / 3 < headerHeight) && touchStartY - touchMovingY > 0) {
								refreshState = PULL_To_REFRESH;
								updateFooter();
							} else if (touchStartY - touchMovingY <= 0) {
								refreshState = DONE;
								updateFooter();
							}
						}
					}
					// 头部下拉到RELEASE_To_REFRESH状态
					if (refreshState == PULL_To_REFRESH) {
						if (firstVisibleItem == 0) {
							setSelection(0);
							// 下拉到可以进入RELEASE_TO_REFRESH的状态
							if ((touchMovingY - touchStartY) / 3 >= headerHeight) {
								refreshState = RELEASE_To_REFRESH;
								flipped = true;
								updateHeader();
							} else if (touchMovingY - touchStartY <= 0) {// 推回起点则回到DONE状态
								refreshState = DONE;
								Logger.log("tester", "DONE");
								updateHeader();
							}
						} else if (lastVisibleItem == (getAdapter().getCount() - 1) || lastVisibleItem == (getAdapter().getCount() - 2)) {
							setSelection(lastVisibleItem);
							// 上拉到可以进入RELEASE_TO_REFRESH的状态
							if ((touchStartY - touchMovingY) / 3 >= headerHeight) {
								refreshState = RELEASE_To_REFRESH;
								flipped = true;
								updateFooter();
							} else if (touchStartY - touchMovingY <= 0) {// 拉回起点则回到DONE状态
								refreshState = DONE;
								updateFooter();
							}
						}
					}
					// 从DONE状态开始拉动
					if (refreshState == DONE) {
						if (firstVisibleItem == 0) {
							// Any downward travel from DONE at the top starts PULL_To_REFRESH; the
							// padding block below then applies on the same event.
							if (touchMovingY - touchStartY > 0) {
								refreshState = PULL_To_REFRESH;
								Logger.log("tester", "PULL_To_REFRESH");
								updateHeader();
							}
						} else if (lastVisibleItem == (getAdapter().getCount() - 1)) {
							if ((touchStartY - touchMovingY) > 0) {
								refreshState = PULL_To_REFRESH;
								updateFooter();
							}
						}
					}

					// 更新headView的size
					if (refreshState == PULL_To_REFRESH) {
						if (firstVisibleItem == 0) {
							// Top padding grows from -headerHeight by a third of the travel. With
							// h=80 and 120 px of travel it is -40, so half the header shows.
							headerView.setPadding(0, -1 * headerHeight + (touchMovingY - touchStartY) / 3, 0, 0);
							// The background strip gets the same computed height, kept both
							// through setHeight and its RelativeLayout params.
							changingBg.setHeight(-1 * headerHeight + (touchMovingY - touchStartY) / 3);
							RelativeLayout.LayoutParams para = (RelativeLayout.LayoutParams) changingBg.getLayoutParams();
							para.height = -1 * headerHeight + (touchMovingY - touchStartY) / 3;
							changingBg.setLayoutParams(para);
						} else if (lastVisibleItem == (getAdapter().getCount() - 1)) {
							// The footer grows through bottom padding, driven by upward travel.
							footerView.setPadding(0, 0, 0, -1 * headerHeight + (touchStartY - touchMovingY) / 3);
						}
					}
					// 更新headView的paddingTop
					if (refreshState == RELEASE_To_REFRESH) {
						if (firstVisibleItem == 0) {
							// Past the threshold the padding turns positive. With 300 px of travel
							// and h=80 it is 20, leaving a gap above the header.
							headerView.setPadding(0, (touchMovingY - touchStartY) / 3 - headerHeight, 0, 0);
						} else if (lastVisibleItem == (getAdapter().getCount() - 1)) {
							footerView.setPadding(0, 0, 0, (touchStartY - touchMovingY) / 3 - headerHeight);
						}
					}
				}
				break;
			}
		}
		// Always passes the event to ListView, so normal scrolling continues during a pull.
		return super.onTouchEvent(event);
	}
}
