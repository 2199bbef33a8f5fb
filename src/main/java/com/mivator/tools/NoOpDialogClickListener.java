/*
 * Dialog button listener whose onClick does nothing, leaving only the dialog's own button
 * handling.
 */
package com.mivator.tools;

import android.content.DialogInterface;

final class NoOpDialogClickListener implements DialogInterface.OnClickListener {
	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}
}
