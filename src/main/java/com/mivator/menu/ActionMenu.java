package com.mivator.menu;

import android.content.Context;
import android.view.View;

import app.ui.R;

/**
 * Horizontal bar popup: icon above title per entry.
 */
public class ActionMenu extends MenuPopup {

	public ActionMenu(Context context, int orientation) {
		super(context, orientation, R.layout.action_item);
	}

	/**
	 * Shows the bar below the anchor.
	 */
	public void showAt(View anchor) {
		window.showAsDropDown(anchor);
	}

	/**
	 * Shows the bar w wide, moved up by h from below the anchor.
	 */
	public void showAt(View anchor, int h, int w) {
		window.setWidth(w);
		window.showAsDropDown(anchor, 0, -h);
	}

	public void setSelectionListener(MenuSelectionListener listener) {
		this.listener = listener;
	}
}
