package app.ui;

import android.view.View;

/**
 * Holder stored as a view tag so a row can be mapped back to its anchor and index.
 */
final class ViewTag {
    View anchor;
    int index;
}
