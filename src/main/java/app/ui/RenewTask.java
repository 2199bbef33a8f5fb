/*
 * A thread whose run only posts message 4 to the list handler, which then starts a LoadListThread.
 */
package app.ui;

final class RenewTask extends Thread {
	final Viewmsg activity;
	RenewTask(Viewmsg activity){
		super();
		this.activity=activity;
	}
	@Override
	public final void run() {
		Viewmsg.listHandler.sendEmptyMessage(4);
	}
}
