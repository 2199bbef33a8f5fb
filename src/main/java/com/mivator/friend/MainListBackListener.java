/*
 * Sends the back button's click to MainList.openMessages, the same exit the back key takes.
 */
package com.mivator.friend;

import android.view.View;

final class MainListBackListener implements View.OnClickListener {
	MainListBackListener(final MainList mainList) {
		this.mainList = mainList;
	}
	final MainList mainList;
	@Override
	public final void onClick(final View v) {
		mainList.openMessages();
	}

}
