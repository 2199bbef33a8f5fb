/*
 * Asks for confirmation before a contact is deleted from the Edit screen. The click builds a
 * dialog whose positive button hands all seven contact values, unchanged, to
 * DeleteConfirmListener. The negative button has no listener, so it only closes the dialog.
 */
package com.mivator.friend;

import android.app.AlertDialog;
import android.view.View;

final class DeleteClickListener implements View.OnClickListener {
	DeleteClickListener(final Edit edit, final String pub,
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
		AlertDialog.Builder bd = new AlertDialog.Builder(
				edit);
		bd.setTitle("消息速递").setPositiveButton("删除",
				new DeleteConfirmListener(this,
						this.pub, this.fid, this.code,
						this.platform, this.number, this.name,
						this.id));
		bd.setNegativeButton("取消", null);
		// Because the dialog is cancelable, the back key dismisses it without deleting anything.
		bd.setCancelable(true);
		bd.setMessage("确定要删除此联系人的信息吗？");
		bd.show();
	}
}
