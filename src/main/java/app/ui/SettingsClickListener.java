package app.ui;

import android.view.View;

final class SettingsClickListener implements View.OnClickListener {
	final Viewmsg outer;
	SettingsClickListener(Viewmsg msga){
		this.outer=msga;
	}
	@Override
	public final void onClick(View view) {
		// Passes the click and its view to the activity's settings handler.
		Viewmsg.showFilterMenu(outer, view);
	}

}
