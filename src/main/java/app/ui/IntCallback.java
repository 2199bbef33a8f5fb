/*
 * Single-method callback through which an implementer receives one int value.
 */
package app.ui;

public interface IntCallback {
  public void onValue(int value);
}
