/*
 * Adds a friend from the New page. The name, code and number fields are read into a ContactInfo,
 * and the add action is posted to the push_friend endpoint on a background thread. On the UI
 * thread, a returned friend id is stored with the contact in MessageStore. Name and code must be
 * non-empty, but the number may be empty.
 */
package com.mivator.friend;

import android.view.View;

import app.ui.R;

import com.mivator.model.ContactInfo;
import com.mivator.tools.ApiClient;
import com.mivator.tools.DeviceUtils;
import com.mivator.tools.MessageStore;

import java.util.ArrayList;

final class NewAddFriendClickListener implements View.OnClickListener {

    final New page;
    
    NewAddFriendClickListener(New page)
    {
    	this.page = page;
    }
    
	@Override
	public void onClick(View view) {
    	// get the id of the friend or a friend sms code
    	final ContactInfo item = new ContactInfo();
    	item.name = page.nameEdit.getText().toString();
    	
    	item.domain = page.codeEdit.getText().toString();
		item.number = page.numberEdit.getText().toString();
		// 加好友直接为手机设备
		item.plantfrom = "1";

		// An empty name or code stops here with a toast, and no request is sent.
		if (item.name.equals("") || item.domain.equals(""))
		{
			DeviceUtils.showToast("联系人姓名或速递号不能为空。", page);
		}
		else
		{
			final String interface_url = page.getResources().getString(R.string.push_friend);
			// The request runs off the UI thread; the local insert and the toast come back to it.
			new Thread() {
				@Override
				public void run() {
					final String fid =
							ApiClient.submitAction(page.getApplicationContext(),
													interface_url,
													null,
													page.imei,
													page.username,
													item.domain,
													item.plantfrom,
													item.number,
													item.name,
													"add",
													page.sessionKey);
					page.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// A non-null fid is the server's id for the new friend. It is set on
							// the item before the one-item list goes to insertContacts, after
							// getInstance has been called with the base context and its result
							// discarded. Null stores nothing.
							if (fid != null) {
								// 如果更新成功了，立即进行本地的更新，一些状态也要更新
								// 这里不可以插入到单条消息里面，应该插入另外一个联系人表
								MessageStore.getInstance(page.getBaseContext());
								ArrayList<ContactInfo> tmpList = new ArrayList<ContactInfo>();
								item.fid = fid;
								tmpList.add(item);
								MessageStore.insertContacts(tmpList);
								
								DeviceUtils.showToast("添加成功！", page);
							} else {
								DeviceUtils.showToast("更新失败，请稍后再试", page);
							}
						}
					});
				}
			}.start();
		}
	}

}
