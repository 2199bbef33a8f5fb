package com.mivator.menu;

/**
 * Told which entry of a MenuWindow or ActionMenu was tapped: the entry, its position in the popup
 * and its action id.
 */
public interface MenuSelectionListener {
	/**
	 * pos counts entries from 0 in the order they were added.
	 */
	public void onItemSelected(ListItem item, int pos, int actionId);
}
