package app.ui;

import android.view.View;

import com.mivator.tools.DeviceUtils;

final class TitleClickListener implements View.OnClickListener {
	final Viewmsg outer;
	private final String str;

	/**
	 * Each tap on the title shows str in a toast after a fixed label.
	 */
	TitleClickListener(Viewmsg outer, String str) {
		this.outer=outer;
		this.str = str;
	}

	@Override
	public final void onClick(View view) {
		DeviceUtils.showToast("您的速递号：" + str,
				Viewmsg.applicationContext);
	}

}
