/*
 * Single-method callback that hands an int position to its implementer.
 */
package app.ui;

public interface PositionCallback {
  public void onPosition(int position);
}
