/*
 * Leaves the Edit screen for a fresh MainList with a slide-back animation, and finishes Edit so it
 * is not kept on the back stack.
 */
package com.mivator.friend;

import android.content.Intent;
import android.view.View;

import app.ui.R;

final class EditBackListener implements View.OnClickListener {
	EditBackListener(final Edit edit) {
		this.edit = edit;
	}

	final Edit edit;
	@Override
	public final void onClick(final View v) {
		Intent intent = new Intent(edit.getApplicationContext(), MainList.class);
		edit.startActivity(intent);
		edit.finish();
		edit.overridePendingTransition(R.anim.feather_slide_in_left, R.anim.feather_slide_out_right);
	}

}
