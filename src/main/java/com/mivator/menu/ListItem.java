package com.mivator.menu;

import android.graphics.drawable.Drawable;

import java.util.List;

/**
 * One entry of a popup menu: action id, title, icon and an optional trailing icon (an arrow for
 * entries that open another screen).
 */
public class ListItem {
	private int actionId;
	private String title;
	private Drawable icon;
	private Drawable trailingIcon;
	/* The entries of the popup this entry was added to; set by addItem */
	List<ListItem> menuItems;

	public ListItem(int actionId, String title, Drawable icon, Drawable trailingIcon) {
		this.actionId = actionId;
		this.title = title;
		this.icon = icon;
		this.trailingIcon = trailingIcon;
	}

	/**
	 * The entry at pos in the popup this entry belongs to.
	 */
	public ListItem getActionItem(int pos) {
		// Throws until addItem has set menuItems. pos counts entries in the order they were added.
		return menuItems.get(pos);
	}

	public int getActionId() {
		return actionId;
	}

	public void setActionId(int actionId) {
		// Takes effect on the next tap, since the popup reads the id only then.
		this.actionId = actionId;
	}

	public String getTitle() {
		return title;
	}

	public Drawable getIcon() {
		return icon;
	}

	public void setIcon(Drawable icon) {
		// A new icon does not reach a row that addItem has already built.
		this.icon = icon;
	}

	public Drawable getTrailingIcon() {
		return trailingIcon;
	}
}
