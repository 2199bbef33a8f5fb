/*
 * Puts the add row's icon back to the gray arrow when the add menu closes, undoing the down arrow
 * that AddMenuClickListener set.
 */
package com.mivator.friend;

import com.mivator.quickaction.DismissListener;

import app.ui.R;

final class MenuDismissListener implements DismissListener{
	MenuDismissListener(final MainList mainList){
		this.mainList = mainList;
	}
	final MainList mainList;
	@Override
	public final void onDismiss() {	
		mainList.addIcon.setImageResource(R.drawable.arrow_gray);
		
	}
	
	

}
