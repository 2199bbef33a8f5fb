/*
 * Acts on the image menu's item ids. Ids 1 and 4 set the shared locked flag to false and true,
 * then ask the list handler to reload with message 7. Ids 2, 3 and 5 open the thumbnail, file and
 * friend screens. Id 6 opens settings for a result with request code 101. Other ids do nothing.
 */
package app.ui;

import android.content.Intent;

import com.mivator.friend.MainList;
import com.mivator.menu.ListItem;
import com.mivator.menu.MenuSelectionListener;

final class ImageMenuListener implements MenuSelectionListener {
	final Viewmsg outer;

	ImageMenuListener(Viewmsg activity) {
		this.outer=activity;
	}

	@Override
	public final void onItemSelected(ListItem item, int index, int itemId) {

		switch (itemId) {
		case 1:
			// locked is read by the reload in ListHandler's case 7, so it has to be set before the
			// message is sent.
			Viewmsg.locked = false;
			Viewmsg.listHandler.sendEmptyMessage(7);
			break;
		case 2:
			Intent pics = new Intent().setClass(
					outer.getApplicationContext(), PicThumbView.class);
			outer.startActivity(pics);
			break;
		case 3:
			Intent files = new Intent().setClass(
					outer.getApplicationContext(),
					FilesViewer.class);
			outer.startActivity(files);

			break;
		case 4:
			Viewmsg.locked = true;
			Viewmsg.listHandler.sendEmptyMessage(7);
			break;
		case 5:
			Intent friends = new Intent().setClass(
					outer.getApplicationContext(), MainList.class);
			outer.startActivity(friends);

			break;
		case 6:
			Intent settings = new Intent().setClass(
					outer.getApplicationContext(), Settings.class);
			outer.startActivityForResult(settings, 101);
			break;
		default:
			break;
		}
	}
	
}
