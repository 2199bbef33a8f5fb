package app.ui;

import android.view.View;

final class UploadClickListener implements View.OnClickListener {
	final Viewmsg outer;
	UploadClickListener(Viewmsg msga){
		this.outer=msga;
	}
	@Override
	public final void onClick(View view) {
		// Passes the click and its view to the activity's upload handler.
		Viewmsg.showUploadMenu(outer, view);
	}


}
