package com.mivator.quickaction;

/**
 * Told which entry of a QuickAction popup was tapped; actionId is the id the MenuEntry was built with.
 */
public interface MenuSelectionListener {
	/**
	 * itemPosition counts from 0 in the order addItem was called.
	 */
	void onMenuItemSelected(QuickAction source, int itemPosition, int actionId);
}
