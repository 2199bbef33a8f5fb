/*
 * Start-up work off the UI thread. It builds MessageStore's API URL from the push-message base
 * plus /imei/, /uid/ and /version/ segments, using an empty uid if no XMPP username is stored. It
 * then loads messages for the current locked flag and refreshes the last id, in that order.
 */
package app.ui;

import com.mivator.tools.DeviceUtils;
import com.mivator.tools.MessageStore;

final class StartupThread extends Thread {
	final Viewmsg activity;
	StartupThread(Viewmsg activity){
		super();
		this.activity=activity;
	}
	@Override
	public final void run() {
		MessageStore.apiUrl = Viewmsg.applicationContext.getResources()
				.getString(R.string.push_message)
				+ "/imei/"
				+ DeviceUtils.getImei(Viewmsg.applicationContext)
				+ "/uid/"
				+ activity.prefs.getString(
						"XMPP_USERNAME", "") + "/version/"
				+ DeviceUtils.getVersionName(Viewmsg.applicationContext);
		MessageStore.getInstance(Viewmsg.applicationContext);
		MessageStore.loadMessages(Viewmsg.locked);
		MessageStore.refreshLastId();
		super.run();
	}
}
