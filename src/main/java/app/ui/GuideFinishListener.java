/*
 * Closes the guide: it hides the guide layout, shows the main layout and clears the guide pager's
 * adapter.
 */
package app.ui;

import android.view.View;

final class GuideFinishListener implements View.OnClickListener{
	final Viewmsg outer;
	GuideFinishListener(Viewmsg outer){
		this.outer=outer;
	}
	@Override
	public final void onClick(View v) {
		outer.guideLayout.setVisibility(View.GONE);
		outer.mainLayout.setVisibility(View.VISIBLE);
		outer.guidePager.setAdapter(null);
	}

}
