/*
 * Saves the changes made on the Edit screen. A click rejects an empty name or code. It then sends
 * an "update" action on a background thread, with the new name, code and number plus the stored
 * pub, fid and platform. Back on the UI thread, it updates the local contact under its id only
 * when the reply is "success". In either case Edit stays open and shows a message.
 */
package com.mivator.friend;

import android.view.View;

import com.mivator.tools.ApiClient;
import com.mivator.tools.DeviceUtils;
import com.mivator.tools.MessageStore;

final class UpdateClickListener implements View.OnClickListener {
	UpdateClickListener(final Edit edit, final String pub,
			final String fid, final String code,
			final String platform, final String number, final String name,
			final String id) {
		this.edit = edit;
		this.pub = pub;
		this.fid = fid;
		this.code = code;
		this.platform = platform;
		this.number = number;
		this.name = name;
		this.id = id;
	}

	private final String id;
	private final String name;
	private final String number;
	private final String platform;
	private final String code;
	private final String fid;
	private final String pub;
	final Edit edit;

	@Override
	public final void onClick(final View v) {

		// The number may be empty; only the name and code are required.
		if (edit.nameEdit.getText().toString().equals("")
				|| edit.codeEdit.getText().toString().equals("")) {
			DeviceUtils.showMessage("姓名或速递号不能为空",
					edit);
			return;
		}
		// These are read on the UI thread before the worker starts, so the thread works on a fixed
		// snapshot of the fields.
		final String newCode = edit.codeEdit.getText().toString();
		final String newNumber = edit.numberEdit.getText().toString();
		final String newName = edit.nameEdit.getText().toString();
		
		// The request runs off the UI thread; the store update and the message come back to it.
		new Thread() {
			@Override
			public void run() {
				final String result = ApiClient.submitAction(edit.getApplicationContext(), pub,
						fid, edit.imei, edit.username, newCode,
						platform, newNumber,
						newName, "update", edit.sessionKey);
				edit.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (result != null && result.equals("success")) {
							
							MessageStore.getInstance(edit.getBaseContext());
							MessageStore.updateContact(id, newName, newCode, newNumber);
							DeviceUtils.showMessage("更新成功",
									edit);
						} else {
							DeviceUtils.showMessage("更新失败，请稍后再试",
									edit);
						}
					}
				});
			}
		}.start();

	}
}
