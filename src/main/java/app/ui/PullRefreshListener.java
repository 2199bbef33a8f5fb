package app.ui;

/**
 * Listener type of PullRefreshLayout's refresh callback; nothing sets or calls one.
 */
public interface PullRefreshListener {
}
