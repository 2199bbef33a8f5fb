/*
 * Carries out the confirmed delete. It sends a "delete" action to the server with the contact's
 * values and the Edit screen's imei, username and session key. Then, on the UI thread, it removes
 * the contact locally only when the reply is exactly "success". On success it returns to MainList,
 * whose onCreate loads the friend list again. Any other reply, including null, leaves the Edit
 * screen open with a failure message.
 */
package com.mivator.friend;

import android.content.DialogInterface;
import android.content.Intent;

import app.ui.R;

import com.mivator.tools.ApiClient;
import com.mivator.tools.DeviceUtils;
import com.mivator.tools.MessageStore;

final class DeleteConfirmListener implements DialogInterface.OnClickListener {
	DeleteConfirmListener(final DeleteClickListener deleteClickListener,
			final String pub, final String fid,
			final String code, final String platform, final String number,
			final String name, final String id) {
		this.deleteListener = deleteClickListener;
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
	final DeleteClickListener deleteListener;

	@Override
	public final void onClick(final DialogInterface dInterface, final int i) {
		// The request runs off the UI thread; the local delete and the screen change come back to it.
		new Thread() {
			@Override
			public void run() {
				final String result = ApiClient.submitAction(deleteListener.edit.getApplicationContext(),
						pub, fid, deleteListener.edit.imei, deleteListener.edit.username, code, platform, number,
						name, "delete", deleteListener.edit.sessionKey);
				deleteListener.edit.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Putting the constant first in equals keeps a null result on the failure
						// branch.
						if ("success".equals(result)) {
							// getInstance is called with a context before the static deleteContact
							// call, and its return value is not used.
							MessageStore.getInstance(deleteListener.edit.getBaseContext());
							MessageStore.deleteContact(id);
							Intent intent = new Intent(deleteListener.edit.getApplicationContext(), MainList.class);
							deleteListener.edit.startActivity(intent);
							deleteListener.edit.finish();
							deleteListener.edit.overridePendingTransition(R.anim.in_from_right,
									R.anim.out_to_left);

						} else {
							DeviceUtils.showMessage("删除失败",
									deleteListener.edit);
						}
					}
				});
			}
		}.start();
	}
}
