/*
 * Keeps the guide's dot indicators in step with the pager. On each page selection the old current
 * dot turns black, the new one turns white, and currentPage is updated. Scroll callbacks do
 * nothing.
 */
package app.ui;

import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.widget.ImageView;

final class GuidePageListener implements OnPageChangeListener {
	final Viewmsg outer;
	GuidePageListener(Viewmsg outer){
		this.outer=outer;
	}
	@Override
	public final void onPageScrollStateChanged(int state) {
		
	}

	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}

	@Override
	public final void onPageSelected(int position) {
		((ImageView)outer.listLayout.getChildAt(outer.currentPage)).setImageResource(R.drawable.guide_dot_black);
		((ImageView)outer.listLayout.getChildAt(position)).setImageResource(R.drawable.guide_dot_white);
		// currentPage must be stored after the recoloring, because the next selection reads it to
		// know which dot to blacken.
		outer.currentPage=position;
	}
}
