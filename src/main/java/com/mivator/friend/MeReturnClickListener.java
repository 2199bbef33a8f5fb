/*
 * Click listener that hands every click to Me.returnToMainList, whatever view was clicked.
 */
package com.mivator.friend;

import android.view.View;

final class MeReturnClickListener implements View.OnClickListener {

    final Me me;

    MeReturnClickListener(Me me) {
        this.me = me;
    }

    @Override
    public final void onClick(View view) {
    	me.returnToMainList();
    }
}
