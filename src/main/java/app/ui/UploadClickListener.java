/*
 * A click listener that passes the activity and the clicked view to Viewmsg.showUploadMenu.
 */
package app.ui;

import android.view.View;

final class UploadClickListener implements View.OnClickListener {
	final Viewmsg activity;
	UploadClickListener(Viewmsg activity){
		this.activity=activity;
	}
	@Override
	public final void onClick(View view) {
		Viewmsg.showUploadMenu(activity, view);
	}


}
