/*
 * Forwards a click on a row's action view to the adapter's ItemActionListener. It passes the path,
 * name, index and anchor captured at bind time, and reads the listener from the adapter only when
 * the click happens.
 */
package app.ui;

import android.view.View;

final class ItemActionClickListener implements View.OnClickListener {
    final MainListAdapter adapter;
    private final String path;
    private final String name;
    private final int index;
    private final View anchorView;

    ItemActionClickListener(MainListAdapter adapter, String path, String name,
                            int index, View anchorView) {
        this.adapter = adapter;
        this.path = path;
        this.name = name;
        this.index = index;
        this.anchorView = anchorView;
    }

    @Override
    public final void onClick(View view) {
        adapter.listener.onFileAction(view, path, name, index, anchorView);
    }
}
