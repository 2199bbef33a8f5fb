/*
 * Shows the six-entry main menu, anchored at MainList's settings button. The entries get ids 1 to
 * 6 and each has a leading icon. Only the last two, ids 5 and 6, also carry the gray arrow as a
 * trailing image. MainListMenuListener handles the selection.
 */
package com.mivator.friend;

import android.view.View;

import com.mivator.quickaction.QuickAction;
import com.mivator.quickaction.MenuEntry;

import app.ui.R;

final class MainMenuClickListener implements View.OnClickListener {
	MainMenuClickListener(final MainList mainList) {
		this.mainList = mainList;
	}

	final MainList mainList;

	@Override
	public final void onClick(final View v) {
		MenuEntry all = new MenuEntry(1, "全部消息", mainList.getResources()
				.getDrawable(R.drawable.all_files), null);
		MenuEntry pics = new MenuEntry(2, "图片", mainList.getResources()
				.getDrawable(R.drawable.pics), null);
		MenuEntry files = new MenuEntry(3, "文件", mainList.getResources()
				.getDrawable(R.drawable.only_files), null);
		MenuEntry locked = new MenuEntry(4, "已经锁定", mainList.getResources()
				.getDrawable(R.drawable.locked_files), null);
		MenuEntry friends = new MenuEntry(5, "联系人", mainList.getResources()
				.getDrawable(R.drawable.linkman), mainList.getResources()
				.getDrawable(R.drawable.arrow_gray));
		MenuEntry settings = new MenuEntry(6, "设置", mainList.getResources()
				.getDrawable(R.drawable.settings), mainList.getResources()
				.getDrawable(R.drawable.arrow_gray));
		
		// Built from mainList.context with the int 1, whereas the add menu passes the activity and
		// an offset array.
		QuickAction quickEdit = new QuickAction(mainList.context,1);
		quickEdit.addItem(all);
		quickEdit.addItem(pics);
		quickEdit.addItem(files);
		quickEdit.addItem(locked);
		quickEdit.addItem(friends);
		quickEdit.addItem(settings);
		
		
		quickEdit.showAt(v);
		quickEdit
				.setSelectionListener(new MainListMenuListener(mainList));

	}

}
