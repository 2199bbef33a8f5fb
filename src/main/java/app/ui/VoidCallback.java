/*
 * Single-method callback that signals completion without passing any value.
 */
package app.ui;

public interface VoidCallback {
  public void onDone();
}
