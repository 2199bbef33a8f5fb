/*
 * Forwards a file item's action to Viewmsg.showFileMenu, together with the shared message list,
 * both handlers, the saved scroll position and the activity instance.
 */
package app.ui;

import android.view.View;

final class ItemListener implements
		ItemActionListener {

	@Override
	public final void onFileAction(View view, String name,
			String value, int position, View anchor) {
		Viewmsg.showFileMenu(Viewmsg.messageList, view,
				name, value, position, anchor, true, Viewmsg.listHandler,
				Viewmsg.scrollHandler, null, Viewmsg.savedScrollPosition, 7, Viewmsg.instance);
	
	
	}
	

}
