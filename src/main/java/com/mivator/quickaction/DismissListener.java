package com.mivator.quickaction;

/**
 * Told when a ListItem popup closes, whether by a choice or by a tap outside it.
 */
public interface DismissListener {
	void onDismiss();
}
