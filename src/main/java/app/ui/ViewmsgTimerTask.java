/*
 * Timer task that, when fired, clears Viewmsg's static exitPending flag and sets exitTimerSet.
 */
package app.ui;

import java.util.TimerTask;

final class ViewmsgTimerTask extends TimerTask {
  final Viewmsg viewmsg;

  ViewmsgTimerTask(Viewmsg viewmsg) {
    super();
    this.viewmsg = viewmsg;
  }

  @Override
  public final void run() {
    Viewmsg.exitPending = false;
    Viewmsg.exitTimerSet = true;
  }
}
