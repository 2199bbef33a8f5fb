package app.ui;

final class RenewTask extends Thread {
	final Viewmsg outer;
	RenewTask(Viewmsg outer){
		super();
		this.outer=outer;
	}
	@Override
	public final void run() {
		// Posts message 4, which ListHandler answers by starting a LoadListThread.
		Viewmsg.listHandler.sendEmptyMessage(4);
	}
}
