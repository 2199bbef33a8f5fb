package app.ui;

import android.view.View;

import com.mivator.tools.DeviceUtils;

final class TitleClickListener implements View.OnClickListener {
	final Viewmsg activity;
	private final String uniqueCode;

	/**
	 * Each tap on the title shows uniqueCode in a toast after a fixed label.
	 */
	TitleClickListener(Viewmsg activity, String uniqueCode) {
		this.activity=activity;
		this.uniqueCode = uniqueCode;
	}

	@Override
	public final void onClick(View view) {
		DeviceUtils.showToast("您的速递号：" + uniqueCode,
				Viewmsg.applicationContext);
	}

}
