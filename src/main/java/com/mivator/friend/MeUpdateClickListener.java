/*
 * Sends the number and name typed on the Me page to the push_user endpoint on a background thread.
 * Back on the UI thread it stores them in preferences on success and shows a toast either way.
 * Both fields are read and checked on the UI thread before the thread starts, so the worker only
 * uses final copies.
 */
package com.mivator.friend;

import android.content.SharedPreferences;
import android.view.View;

import app.ui.R;

import com.mivator.tools.ApiClient;
import com.mivator.tools.DeviceUtils;

final class MeUpdateClickListener implements View.OnClickListener {

    final Me page;
    /**
     * Preferences that receive the confirmed number and name; the creator passes them in.
     */
    private final SharedPreferences preferences;

    MeUpdateClickListener(Me parent, SharedPreferences preferences) {
        this.page = parent;
        this.preferences = preferences;
    }

    @Override
    public final void onClick(View view) {
    	// get the content of edittext
    	final String userNum = page.numberEdit.getText().toString();
    	final String userName = page.nameEdit.getText().toString();
    	
    	if (!DeviceUtils.isValidInput(userNum) || userName == null) {
    		DeviceUtils.showToast("请正确填写您的信息", page);
    		return;
    	}
    	final String interface_url = page.getResources().getString(R.string.push_user);
    	// The request runs off the UI thread; only the outcome comes back to it.
    	new Thread() {
    		@Override
    		public void run() {
    			final String responseResult =
    					ApiClient.submitMobilePhone(page.getApplicationContext(), interface_url, page.imei, page.username, userNum, page.sessionKey, userName);
    			page.runOnUiThread(new Runnable() {
    				@Override
    				public void run() {
    					// Only the exact string "success" counts. A null result or any other text
    					// takes the failure toast and leaves preferences untouched.
    					if (responseResult != null && responseResult.equals("success")) {
    						// 如果更新成功了，立即进行本地的更新，一些状态也要更新
    						SharedPreferences.Editor editor = preferences.edit();
    						editor.putString("IS_UPDATE_USERDATA", userNum);
    						editor.putString("IS_UPDATE_USERNAME", userName);
    						editor.commit();
    						DeviceUtils.showToast("更新成功", page);
    					} else {
    						DeviceUtils.showToast("更新失败，请稍后再试", page);
    					}
    				}
    			});
    		}
    	}.start();
    }
}
