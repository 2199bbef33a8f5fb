/*
 * Thread subclass whose run opens the Settings clear dialog, reached through the listener's
 * settings field.
 */
package app.ui;

// 调用Settings.showClearDialog的线程（由调用方直接run）
final class ClearMessagesThread extends Thread {
  final SettingsItemListener listener;

  ClearMessagesThread(SettingsItemListener listener) {
    super();
    this.listener = listener;
  }

  @Override
  public final void run() {
    listener.settings.showClearDialog();
  }
}
