package app.ui;

final class RenewTask extends Thread {
	final MessageActivity outer;
	RenewTask(MessageActivity outer){
		super();
		this.outer=outer;
	}
	@Override
	public final void run() {
		// Posts message 4, which ListHandler answers by starting a LoadListThread.
		MessageActivity.listHandler.sendEmptyMessage(4);
	}
}
