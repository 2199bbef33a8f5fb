package app.ui;

/**
 * Listener type of Freash's refresh callback; nothing sets or calls one.
 */
public interface ForwardListener {
}
