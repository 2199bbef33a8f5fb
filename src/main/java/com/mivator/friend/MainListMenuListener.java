/*
 * Routes quick-action menu picks from MainList to other screens: each known menu id starts one
 * activity, finishes MainList and applies the slide-in-left/slide-out-right animation. Ids 1, 2
 * and 3 open Viewmsg, PicThumbView and FilesViewer, 4 opens Viewmsg with the "isLock" extra set to
 * true, 5 starts a fresh MainList and 6 opens Settings. Any other id matches no case, so nothing
 * happens.
 */
package com.mivator.friend;

import android.content.Intent;

import app.ui.FilesViewer;
import app.ui.PicThumbView;
import app.ui.R;
import app.ui.Settings;
import app.ui.Viewmsg;

import com.mivator.quickaction.QuickAction;
import com.mivator.quickaction.MenuSelectionListener;

final class MainListMenuListener implements MenuSelectionListener {

    /**
     * The hosting MainList; its context field is the Intent's source, and it is the activity that
     * gets finished.
     */
    final MainList activity;

    MainListMenuListener(MainList parent) {
        activity = parent;
    }

    @Override
    public final void onMenuItemSelected(QuickAction item, int position, int menuId) {

    	switch (menuId) {
    		case 1:
    			activity.startActivity(new Intent().setClass(activity.context, Viewmsg.class));
    	        // Finishing right after startActivity keeps MainList off the back stack, and the
    	        // transition override must follow the start and finish so that it applies to this
    	        // switch.
    	        activity.finish();
    			activity.overridePendingTransition(R.anim.feather_slide_in_left, R.anim.feather_slide_out_right);
    			break;
    			
    		case 2:
    			activity.startActivity(new Intent().setClass(activity.context, PicThumbView.class));
    	        activity.finish();
    			activity.overridePendingTransition(R.anim.feather_slide_in_left, R.anim.feather_slide_out_right);
    			break;
    			
    		case 3:
    			activity.startActivity(new Intent().setClass(activity.context, FilesViewer.class));
    	        activity.finish();
    			activity.overridePendingTransition(R.anim.feather_slide_in_left, R.anim.feather_slide_out_right);
    			break;
    			
    		case 4:
    			Intent i = (new Intent()).setClass(activity.context, Viewmsg.class);
    			i.putExtra("isLock", true);
    			activity.startActivity(i);
            	
    			activity.finish();
    			activity.overridePendingTransition(R.anim.feather_slide_in_left, R.anim.feather_slide_out_right);
    			break;
    			
    		case 5:
    			activity.startActivity(new Intent().setClass(activity.context, MainList.class));
    	        activity.finish();
    			activity.overridePendingTransition(R.anim.feather_slide_in_left, R.anim.feather_slide_out_right);
    			break;
    			
    		case 6:
    			activity.startActivity(new Intent().setClass(activity.context, Settings.class));
    	        activity.finish();
    			activity.overridePendingTransition(R.anim.feather_slide_in_left, R.anim.feather_slide_out_right);
    			break;
    	}
    }
}
