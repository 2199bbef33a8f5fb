/*
 * A click listener that passes the activity and the clicked view to Viewmsg.showFilterMenu.
 */
package app.ui;

import android.view.View;

final class SettingsClickListener implements View.OnClickListener {
	final Viewmsg activity;
	SettingsClickListener(Viewmsg activity){
		this.activity=activity;
	}
	@Override
	public final void onClick(View view) {
		Viewmsg.showFilterMenu(activity, view);
	}

}
