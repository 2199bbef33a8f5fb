/*
 * A dialog button listener that takes no action on click; it stores the activity but never uses
 * it.
 */
package app.ui;

import android.content.DialogInterface;

final class InvalidTypeListener implements DialogInterface.OnClickListener {
	final Viewmsg outer;

	InvalidTypeListener(Viewmsg activity) {
		this.outer=activity;
	}
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		
	}

}
