/*
 * Back button on the New page: starts MainList, finishes New so it leaves the back stack, and
 * plays the in-from-right/out-to-left transition.
 */
package com.mivator.friend;

import android.content.Intent;
import android.view.View;

import app.ui.R;

final class NewBackClickListener implements View.OnClickListener {
	
	final New page;
	
	NewBackClickListener(New page)
	{
		this.page = page;
	}
	
	@Override
	public void onClick(View v) {
        page.startActivity(new Intent(page.context, MainList.class));
        
        page.finish();
        page.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}

}
