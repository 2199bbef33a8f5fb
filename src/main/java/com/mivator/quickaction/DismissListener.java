package com.mivator.quickaction;

/**
 * Told when a QuickAction popup closes, whether by a choice or by a tap outside it.
 */
public interface DismissListener {
	/**
	 * On a tap this runs before the selection listener, since the popup closes first.
	 */
	void onDismiss();
}
