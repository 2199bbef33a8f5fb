/*
 * Single-method interface for anything that can be asked to refresh itself.
 */
package app.ui;

public interface Refreshable {
  public void refresh();
}
