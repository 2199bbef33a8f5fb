/*
 * Opens a three-entry popup, anchored at the clicked view, when the add-contacts row of MainList
 * is tapped. Each entry carries an id (1, 2 or 3). MenuItemSelectListener maps these ids to
 * picking a phone contact, opening New, or writing an SMS invite. MenuDismissListener puts back
 * the icon that this click turns downward.
 */
package com.mivator.friend;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.mivator.quickaction.QuickAction;
import com.mivator.quickaction.MenuEntry;

import app.ui.R;

final class AddMenuClickListener implements View.OnClickListener {
	AddMenuClickListener(final MainList mainList) {
		this.mainList = mainList;
	}

	final MainList mainList;

	@Override
	public final void onClick(final View v) {

		final int iconWidthMove = 30;
		final int iconHeightMove = -10;

		Drawable d = mainList.getResources().getDrawable(
				R.drawable.arrow_gray);
		MenuEntry contacts = new MenuEntry(1, "通讯录", null, d);
		Drawable d2 = mainList.getResources().getDrawable(
				R.drawable.arrow_gray);
		MenuEntry add = new MenuEntry(2, "直接添加", null, d2);
		Drawable d3 = mainList.getResources().getDrawable(
				R.drawable.arrow_gray);
		MenuEntry invite = new MenuEntry(3, "邀请", null, d3);

		// popup position offsets
		final int[] addGrav = {iconWidthMove, iconHeightMove, 20, 0};

		QuickAction quickEdit = new QuickAction(mainList, addGrav);

		quickEdit.addItem(contacts);
		quickEdit.addItem(add);
		quickEdit.addItem(invite);

		quickEdit.showAt(v);
		quickEdit.setSelectionListener(new MenuItemSelectListener(
				mainList));
		quickEdit.setDismissListener(new MenuDismissListener(
				mainList));
		// The icon switches to the down arrow while the popup is open, and MenuDismissListener
		// switches it back when the popup closes.
		mainList.addIcon.setImageResource(R.drawable.arrow_gray_down);
	}

}
