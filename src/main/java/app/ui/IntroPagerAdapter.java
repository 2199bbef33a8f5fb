package app.ui;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Pages of the first-start guide. The pages are built at once, so the caller can set a listener
 * on one before the pager lays them out; their number must match the dots in R.id.llayout.
 */
public class IntroPagerAdapter extends PagerAdapter {
	private static final int[] PAGE_IMAGES = { R.drawable.guide_page1,
			R.drawable.guide_page2, R.drawable.guide_page3 };
	/**
	 * One view per image, kept for the adapter's life. instantiateItem adds the same view each
	 * time, so destroyItem must remove it first, or addView fails on a view that still has a
	 * parent.
	 */
	private final View[] pages = new View[PAGE_IMAGES.length];

	public IntroPagerAdapter(Context context) {
		for (int i = 0; i < PAGE_IMAGES.length; i++) {
			ImageView page = new ImageView(context);
			page.setScaleType(ImageView.ScaleType.FIT_XY);
			page.setImageResource(PAGE_IMAGES[i]);
			pages[i] = page;
		}
	}

	public View getPage(int position) {
		return pages[position];
	}

	@Override
	public int getCount() {
		return pages.length;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(pages[position]);
		return pages[position];
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as its key, so identity is the test.
		return view == object;
	}
}
