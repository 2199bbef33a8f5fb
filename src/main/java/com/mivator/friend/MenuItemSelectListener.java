/*
 * Acts on a choice from the add menu by its action id. Id 1 picks a phone contact, 2 opens an
 * empty New screen and 3 writes an SMS invite; any other id does nothing.
 */
package com.mivator.friend;

import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;

import com.mivator.quickaction.QuickAction;
import com.mivator.quickaction.MenuSelectionListener;

import app.ui.R;

final class MenuItemSelectListener implements MenuSelectionListener{
	MenuItemSelectListener(final MainList mainList){
		this.mainList = mainList;
	}
	final MainList mainList;
	@Override
	public final void onMenuItemSelected(final QuickAction source, final int itemPosition, final int actionId) {
		if (actionId == 1) {
			
			Intent intent = new Intent(Intent.ACTION_PICK);
			intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
			// Request code 0 is the case that MainList.onActivityResult handles, opening New with
			// the picked name and number.
			mainList.startActivityForResult(intent, 0);

		}
		else if (actionId == 2) {
			Intent intent = new Intent();
			intent.setClass(mainList.context, New.class);
			mainList.startActivity(intent);
			mainList.finish();
			mainList.overridePendingTransition(R.anim.in_from_right,
					R.anim.out_to_left);

		}else if (actionId == 3) {
			// An empty smsto: address leaves the recipient to the user; only the message body is
			// filled.
			Uri uri= Uri.parse("smsto:");
		    Intent smsIntent = new Intent(Intent.ACTION_SENDTO,uri);
		    smsIntent.putExtra("sms_body", "发现一个好工具，能在电脑和手机之间互传照片和文件，更牛的是8米之内可以快速交换手机中的照片，推荐你也装一个玩玩：http://app-download.example/!download (安装地址）");
		     mainList.startActivity(smsIntent);
		}
	}
}
