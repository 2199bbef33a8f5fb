package com.mivator.quickaction;

import android.graphics.drawable.Drawable;

/**
 * One entry of a QuickAction popup: the action id handed to the selection listener, its title, and an
 * icon before and after the title (either may be null).
 */
public class MenuEntry {
	/**
	 * Need not be unique; the listener also gets the position to tell entries apart.
	 */
	final int actionId;
	final String title;
	final Drawable icon;
	final Drawable arrow;

	public MenuEntry(int actionId, String title, Drawable icon, Drawable arrow) {
		this.actionId = actionId;
		this.title = title;
		this.icon = icon;
		this.arrow = arrow;
	}
}
