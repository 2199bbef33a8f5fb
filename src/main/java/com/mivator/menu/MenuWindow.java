package com.mivator.menu;

import android.content.Context;
import android.view.View;

import app.ui.R;

/**
 * Drop-down list popup: icon, title and an optional trailing icon per entry, shown below its
 * anchor.
 */
public class MenuWindow extends MenuPopup {

	public MenuWindow(Context context, int orientation) {
		super(context, orientation, R.layout.menu_item);
	}

	public void show(View anchor) {
		// Drops straight below the anchor, left edges aligned, with no offset.
		window.showAsDropDown(anchor);
	}

	public void setItemListener(MenuSelectionListener listener) {
		// Replaces any earlier listener.
		this.listener = listener;
	}
}
