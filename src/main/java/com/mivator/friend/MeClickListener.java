/*
 * Opens the Me screen from MainList's own-info row and finishes MainList so that Me replaces it,
 * using the forward slide animation.
 */
package com.mivator.friend;

import android.content.Intent;
import android.view.View;

import app.ui.R;

final class MeClickListener implements View.OnClickListener {
	MeClickListener(final MainList mainList) {
		this.mainList = mainList;
	}

	final MainList mainList;

	@Override
	public final void onClick(final View v) {
		Intent intent = new Intent(mainList.context,
				Me.class);
		mainList.startActivity(intent);
		mainList.finish();
		mainList.overridePendingTransition(R.anim.in_from_right,
				R.anim.out_to_left);
	}

}
