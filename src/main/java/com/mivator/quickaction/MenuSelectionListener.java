package com.mivator.quickaction;

/**
 * Told which entry of a ListItem popup was tapped; actionId is the id the MenuEntry was built with.
 */
public interface MenuSelectionListener {
	void onMenuItemSelected(ListItem source, int itemPosition, int actionId);
}
