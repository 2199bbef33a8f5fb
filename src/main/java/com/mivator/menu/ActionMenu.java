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
	 * Shows the bar width wide, moved up by anchorHeight from below the anchor.
	 */
	public void showAt(View anchor, int anchorHeight, int width) {
		window.setWidth(width);
		// With anchorHeight equal to the anchor's height, the bar's top meets the anchor's top and
		// covers it.
		window.showAsDropDown(anchor, 0, -anchorHeight);
	}

	public void setSelectionListener(MenuSelectionListener listener) {
		// Replaces any earlier listener.
		this.listener = listener;
	}
}
